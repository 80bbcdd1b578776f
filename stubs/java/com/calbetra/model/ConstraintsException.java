/*
 * Stand-in for the model engine's constraint violation (the engine cannot be had); the message is
 * the text key shown to the user.
 */
package com.calbetra.model;

public class ConstraintsException extends RuntimeException {

	public ConstraintsException(String key) {
		super(key);
	}

}
