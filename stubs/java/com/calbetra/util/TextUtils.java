/*
 * Stand-in for the platform's text helpers (the platform cannot be had).
 */
package com.calbetra.util;

import java.util.StringJoiner;

public final class TextUtils {

	private TextUtils() {
	}

	/** @return The parts that hold text, joined by the separator; null when none is left */
	public static String join(String separator, Object... parts) {
		StringJoiner joiner = new StringJoiner(separator);
		for (Object part : parts) {
			String text = toText(part);
			if (text != null) {
				joiner.add(text);
			}
		}
		return joiner.length() == 0 ? null : joiner.toString();
	}

	/** @return The value as text, null when it is null or blank */
	public static String toText(Object value) {
		return value == null || value.toString().isBlank() ? null : value.toString();
	}

}
