/*
 * Stand-in for the securities library's older descriptor lookup by version id (the library cannot
 * be had).
 */
package com.calbetra.core.version;

public final class VersionRegistry {

	private VersionRegistry() {
	}

	/**
	 * @return The descriptor of the tax year the version id names, null for none
	 * @deprecated use {@link VersionDescriptors#forTaxYear(int)}
	 */
	@Deprecated
	public static VersionDescriptor getVersion(String versionId) {
		try {
			return VersionDescriptors.forTaxYear(Integer.parseInt(versionId));
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
