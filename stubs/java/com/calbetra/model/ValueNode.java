/*
 * Stand-in for the model engine's value node (the engine cannot be had). A USER update that changes
 * the value runs the node's change functions; an INTERNAL one does not.
 */
package com.calbetra.model;

import com.calbetra.data.ChangeData;
import com.calbetra.data.DataContext;
import com.calbetra.data.GroupContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.constraints.EnumConstraints;
import com.calbetra.model.extension.IChangeFunction;
import com.calbetra.update.UpdateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ValueNode extends Node {

	public enum UpdateMode {
		USER, INTERNAL
	}

	private final List<IChangeFunction> changeFunctions = new ArrayList<>();

	ValueNode(ConfigurableModel model, String key) {
		super(model, key);
	}

	void addChangeFunction(IChangeFunction function) {
		changeFunctions.add(function);
	}

	public Object getValue(ValidityGroup group, DataContext context) {
		return model.values(group, context).get(key);
	}

	public void updateValue(ValidityGroup group, DataContext context, Object value, UpdateInfo updateInfo,
			UpdateMode mode) {
		Object old = model.values(group, context).put(key, value);
		if (mode == UpdateMode.USER && !Objects.equals(old, value)) {
			ChangeData change = new ChangeData(new GroupContext(group, context));
			for (IChangeFunction function : changeFunctions) {
				function.invoke(this, change, updateInfo);
			}
		}
	}

	/** @return The enum of the node, null if the definition gives none */
	public EnumConstraints getConstraints(ValidityGroup group, DataContext context) {
		return model.getConstraints(key);
	}

	/** Sets the node back to its value from the model definition. */
	public void recalculateAndUpdate(ValidityGroup group, DataContext context, UpdateInfo updateInfo,
			UpdateMode mode) {
		updateValue(group, context, model.initialValue(key), updateInfo, mode);
	}

}
