/*
 * Stand-in for the platform's enum text translator (the platform cannot be had).
 */
package com.calbetra.core;

import java.util.Locale;

public interface Translator {

	String translate(String enumId, String textKey, Locale locale);

}
