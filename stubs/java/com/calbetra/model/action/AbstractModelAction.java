/*
 * Stand-in for the model engine's action base (the engine cannot be had): an action run on a model
 * in a group and context, with parameters from the screen definition.
 */
package com.calbetra.model.action;

import com.calbetra.data.DataContext;
import com.calbetra.data.GroupException;
import com.calbetra.data.ValidityGroup;
import com.calbetra.message.base.Message;
import com.calbetra.message.base.TextMessage;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.ContextException;
import com.calbetra.update.UpdateInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractModelAction {

	private final Map<String, String> parameters = new HashMap<>();

	protected Logger getLogger() {
		return LoggerFactory.getLogger(getClass());
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters.clear();
		this.parameters.putAll(parameters);
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public abstract ActionExecutionDescriptor execute(ConfigurableModel model, ValidityGroup group,
			DataContext context, UpdateInfo updateInfo, Locale locale)
			throws ConstraintsException, ActionExecutionException;

	/** @return The feedback shown once the action has run, null for none */
	public Message getResultMessage(ConfigurableModel model, DataContext context) {
		return new TextMessage("actionDone");
	}

	public boolean isSearchRunning(ConfigurableModel model, ValidityGroup group, DataContext context)
			throws GroupException, ContextException {
		return false;
	}

	public Message getSearchRunningMessage(ConfigurableModel model, DataContext context) {
		return null;
	}

}
