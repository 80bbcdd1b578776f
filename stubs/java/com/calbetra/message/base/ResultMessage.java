/*
 * Stand-in for the platform's result message (the platform cannot be had): a message shown with a
 * button, or none.
 */
package com.calbetra.message.base;

public class ResultMessage extends Message {

	private final Messages.Button button;

	public ResultMessage(String key, Messages.Button button) {
		this(button, key, null);
	}

	public ResultMessage(Messages.Button button, String key, Object[] args) {
		super(key, args);
		this.button = button;
	}

	public Messages.Button getButton() {
		return button;
	}

}
