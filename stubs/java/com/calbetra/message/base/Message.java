/*
 * Stand-in for the platform's message (the platform cannot be had): a text key and the arguments
 * of its text.
 */
package com.calbetra.message.base;

public class Message {

	private final String key;

	private final Object[] args;

	public Message(String key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

}
