/*
 * Stand-in for the model engine's change notice (the engine cannot be had): where a value changed.
 */
package com.calbetra.data;

public class ChangeData {

	private final GroupContext groupContext;

	public ChangeData(GroupContext groupContext) {
		this.groupContext = groupContext;
	}

	public GroupContext getGroupContext() {
		return groupContext;
	}

}
