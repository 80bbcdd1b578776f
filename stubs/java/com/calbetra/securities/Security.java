/*
 * Stand-in for the securities library's security (the library cannot be had): one data row, its
 * columns as attributes; KIND, GROUP, DESCRIPTION, IUP and LEGENDS (texts split by |) have getters.
 */
package com.calbetra.securities;

import com.calbetra.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Security {

	private final Map<String, String> attributes;

	private final Institution institution;

	Security(Map<String, String> attributes) {
		this.attributes = attributes;
		this.institution = new Institution(attributes);
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public String getGroup() {
		return getAttribute("GROUP");
	}

	/** @return One of SHARE, FUND, DEVT, BOND */
	public String getKind() {
		return getAttribute("KIND");
	}

	public String getDescription(Locale locale) {
		return getAttribute("DESCRIPTION");
	}

	/** @return The legend texts, one a line, or null for none */
	public String getLegends(Locale locale) {
		return TextUtils.join("\n", getLegendList().stream().map(legend -> legend.getText(locale)).toArray());
	}

	List<Legend> getLegendList() {
		List<Legend> legends = new ArrayList<>();
		String texts = getAttribute("LEGENDS");
		if (texts != null) {
			for (String text : texts.split("\\|")) {
				legends.add(new Legend(text.trim()));
			}
		}
		return legends;
	}

	public boolean isIup() {
		return Boolean.parseBoolean(getAttribute("IUP"));
	}

	public Institution getInstitution() {
		return institution;
	}

}
