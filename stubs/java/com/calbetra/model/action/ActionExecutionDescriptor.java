/*
 * Stand-in for the model engine's action response (the engine cannot be had): the result; view
 * actions are taken and dropped, as there is no view here.
 */
package com.calbetra.model.action;

import com.calbetra.model.adapter.response.IViewAction;

public class ActionExecutionDescriptor {

	private final ActionResult result;

	public ActionExecutionDescriptor(boolean success) {
		this(new ActionResult(success), new IViewAction[0]);
	}

	public ActionExecutionDescriptor(ActionResult result, IViewAction[] viewActions) {
		this.result = result;
	}

	public ActionResult getResult() {
		return result;
	}

}
