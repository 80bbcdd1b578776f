package com.calbetra.ictax2022.model.actions;

import com.calbetra.data.DataContext;
import com.calbetra.message.base.Message;
import com.calbetra.model.ConfigurableModel;

/**
 * Prepares the model for conditional searching. No data will be searched!
 */
public class PrepareSearchAction extends ConditionalSearchAction {

	/**
	 * Turning the search off still marks the conditional search as performed and recalculates the
	 * online-allowed flag.
	 */
	@Override
	protected boolean shouldSearchOnline() {
		return false;
	}
	
	@Override
	public Message getResultMessage(ConfigurableModel model, DataContext context) {
		// no search, no message
		return null;
	}
	
}
