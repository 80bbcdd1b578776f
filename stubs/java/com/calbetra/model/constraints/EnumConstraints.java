/*
 * Stand-in for the model engine's enum constraint (the engine cannot be had): the values a node may
 * take, from the model definition.
 */
package com.calbetra.model.constraints;

import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.enumeration.EnumEntry;

import java.util.List;

public class EnumConstraints {

	private final String enumId;

	private final List<EnumEntry> entries;

	public EnumConstraints(String enumId, List<EnumEntry> entries) {
		this.enumId = enumId;
		this.entries = entries;
	}

	public List<EnumEntry> getEnumEntries(ValidityGroup group, DataContext context) {
		return entries;
	}

	public String getEnumId() {
		return enumId;
	}

}
