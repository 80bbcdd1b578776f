/*
 * Stand-in for the securities library's legend (the library cannot be had): a note on a security.
 */
package com.calbetra.securities;

import java.util.Locale;

public class Legend {

	private final String text;

	public Legend(String text) {
		this.text = text;
	}

	public String getText(Locale locale) {
		return text;
	}

}
