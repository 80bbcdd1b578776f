/*
 * Stand-in for the securities library's security kind names (the library cannot be had), from its
 * bundle SecurityTypes.properties.
 */
package com.calbetra.securities;

import java.util.Locale;
import java.util.ResourceBundle;

public final class SecurityTypes {

	private SecurityTypes() {
	}

	/** @return The name of the kind, the kind itself when the bundle has none */
	public static String getLocalizedName(String kind, Locale locale) {
		ResourceBundle names = ResourceBundle.getBundle("com.calbetra.securities.SecurityTypes", locale);
		return names.containsKey(kind) ? names.getString(kind) : kind;
	}

}
