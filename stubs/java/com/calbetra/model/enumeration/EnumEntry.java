/*
 * Stand-in for the model engine's enum entry (the engine cannot be had): a value and its text key.
 */
package com.calbetra.model.enumeration;

public class EnumEntry {

	private final Object value;

	private final String textKey;

	public EnumEntry(Object value, String textKey) {
		this.value = value;
		this.textKey = textKey;
	}

	public Object getValue() {
		return value;
	}

	public String getTextKey() {
		return textKey;
	}

}
