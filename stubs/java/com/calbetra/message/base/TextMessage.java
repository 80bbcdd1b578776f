/*
 * Stand-in for the platform's plain text message (the platform cannot be had).
 */
package com.calbetra.message.base;

public class TextMessage extends Message {

	public TextMessage(String key) {
		super(key, null);
	}

}
