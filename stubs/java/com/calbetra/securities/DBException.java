/*
 * Stand-in for the securities library's database error (the library cannot be had).
 */
package com.calbetra.securities;

public class DBException extends Exception {

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}

}
