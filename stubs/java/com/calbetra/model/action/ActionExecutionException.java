/*
 * Stand-in for the model engine's action failure (the engine cannot be had): a text key and its
 * arguments.
 */
package com.calbetra.model.action;

public class ActionExecutionException extends Exception {

	private final Object[] args;

	public ActionExecutionException(String key, Object... args) {
		super(key);
		this.args = args;
	}

	public String getKey() {
		return getMessage();
	}

	public Object[] getArgs() {
		return args;
	}

}
