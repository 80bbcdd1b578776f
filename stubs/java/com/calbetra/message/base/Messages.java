/*
 * Stand-in for the platform's message constants (the platform cannot be had).
 */
package com.calbetra.message.base;

public final class Messages {

	public enum Button {
		OK, NONE
	}

	private Messages() {
	}

}
