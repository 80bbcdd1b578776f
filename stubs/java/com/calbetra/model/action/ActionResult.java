/*
 * Stand-in for the model engine's action result (the engine cannot be had): success, the messages
 * for the user and how the screen goes on (no mode: it stays).
 */
package com.calbetra.model.action;

import com.calbetra.message.base.Message;

import java.util.ArrayList;
import java.util.List;

public class ActionResult {

	public enum Mode {
		OK, PROCEED
	}

	private final boolean success;

	private final List<Message> messages = new ArrayList<>();

	private Mode mode;

	public ActionResult(boolean success) {
		this.success = success;
	}

	public ActionResult(boolean success, Message message) {
		this(success);
		addMessage(message);
	}

	public void addMessage(Message message) {
		messages.add(message);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isSuccess() {
		return success;
	}

	public Mode getMode() {
		return mode;
	}

	public List<Message> getMessages() {
		return messages;
	}

}
