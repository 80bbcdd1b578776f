/*
 * Stand-in for the model engine's error for an unknown or deleted context (the engine cannot be had).
 */
package com.calbetra.model;

public class ContextException extends RuntimeException {

	public ContextException(String message) {
		super(message);
	}

}
