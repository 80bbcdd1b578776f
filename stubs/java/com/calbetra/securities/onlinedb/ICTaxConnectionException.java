/*
 * Stand-in for the securities library's online service connection error (the library cannot be
 * had).
 */
package com.calbetra.securities.onlinedb;

public class ICTaxConnectionException extends Exception {

	public ICTaxConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

}
