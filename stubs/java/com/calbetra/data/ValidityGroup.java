/*
 * Stand-in for the model engine's validity group (the engine cannot be had): one set of model data,
 * named by the version (tax year) it belongs to.
 */
package com.calbetra.data;

public class ValidityGroup {

	private final String versionId;

	public ValidityGroup(String versionId) {
		this.versionId = versionId;
	}

	/** @return the tax year as text */
	public String getVersionId() {
		return versionId;
	}

}
