/*
 * Stand-in for the securities library's descriptor lookup (the library cannot be had).
 */
package com.calbetra.core.version;

import java.net.URL;

public final class VersionDescriptors {

	private VersionDescriptors() {
	}

	/** @return The descriptor of the year, null when its securities data does not ship */
	public static VersionDescriptor forTaxYear(int taxYear) {
		URL data = VersionDescriptors.class.getResource("/com/calbetra/ictax" + taxYear + "/securities.csv");
		return data == null ? null : new VersionDescriptor(taxYear, data);
	}

}
