/*
 * Stand-in for the model engine's error for a missing validity group (the engine cannot be had).
 */
package com.calbetra.data;

public class GroupException extends RuntimeException {

	public GroupException(String message) {
		super(message);
	}

}
