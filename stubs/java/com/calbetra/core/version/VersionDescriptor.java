/*
 * Stand-in for the securities library's version descriptor (the library cannot be had): the
 * databases of one tax year and the translator of its enum texts. The offline database reads the
 * year's shipped data file, or the file or URL of the system property ictax.offline.url; the online
 * database stands in for the online securities service and reads the same format from the URL of
 * ictax.online.url at each search (unset: no online database).
 */
package com.calbetra.core.version;

import com.calbetra.core.Translator;
import com.calbetra.securities.CsvSecuritiesDB;
import com.calbetra.securities.ISecuritiesDB;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

public class VersionDescriptor implements Translator {

	private final int taxYear;

	private final URL data;

	VersionDescriptor(int taxYear, URL data) {
		this.taxYear = taxYear;
		this.data = data;
	}

	public ISecuritiesDB getOnlineDB() {
		String url = System.getProperty("ictax.online.url");
		return url == null || url.isBlank() ? null : new CsvSecuritiesDB(url, true);
	}

	/** @return true: a descriptor is only made for a year whose data ships */
	public boolean hasOfflineDB() {
		return data != null;
	}

	public ISecuritiesDB getOfflineDB() {
		return new CsvSecuritiesDB(System.getProperty("ictax.offline.url", data.toString()), false);
	}

	public boolean isDefined() {
		return data != null;
	}

	/** Looks up ENUMID.TEXTKEY in the year's texts bundle; the text key itself when it is missing. */
	@Override
	public String translate(String enumId, String textKey, Locale locale) {
		ResourceBundle texts = ResourceBundle.getBundle("com.calbetra.ictax" + taxYear + ".texts", locale);
		String key = enumId + "." + textKey;
		return texts.containsKey(key) ? texts.getString(key) : textKey;
	}

}
