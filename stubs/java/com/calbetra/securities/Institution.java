/*
 * Stand-in for the securities library's institution (the library cannot be had): the issuer
 * columns (INSTITUTION_ID, INSTITUTION_IDENTIFIER, INSTITUTION_IDENTIFIER_APPENDIX, CITY, ...) of
 * a data row.
 */
package com.calbetra.securities;

import java.util.Map;

public class Institution {

	private final Map<String, String> attributes;

	Institution(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

}
