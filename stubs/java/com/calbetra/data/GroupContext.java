/*
 * Stand-in for the model engine's group and context pair (the engine cannot be had).
 */
package com.calbetra.data;

public class GroupContext {

	private final ValidityGroup group;

	private final DataContext context;

	public GroupContext(ValidityGroup group, DataContext context) {
		this.group = group;
		this.context = context;
	}

	public ValidityGroup getGroup() {
		return group;
	}

	public DataContext getContext() {
		return context;
	}

	@Override
	public String toString() {
		return group.getVersionId() + "/" + context;
	}

}
