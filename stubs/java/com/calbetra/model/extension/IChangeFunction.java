/*
 * Stand-in for the model engine's change function (the engine cannot be had): run by a value node
 * when a USER update changes its value.
 */
package com.calbetra.model.extension;

import com.calbetra.data.ChangeData;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.ChangeResult;
import com.calbetra.update.UpdateInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public interface IChangeFunction {

	ChangeResult invoke(ValueNode node, ChangeData data, UpdateInfo updateInfo);

	void setParameters(Map<String, String> params);

	boolean checkParameters(Map<String, String> params);

	default Logger getLogger() {
		return LoggerFactory.getLogger(getClass());
	}

}
