/*
 * Makes the security of the given result row the current selection and refreshes its legends and
 * additional info through updateSecurityFields. It stops early with an unsuccessful descriptor
 * when there is no version descriptor, or no database for the current online or offline mode.
 */
package com.calbetra.ictax2022.model.actions;

import com.calbetra.core.version.VersionDescriptor;
import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.message.base.Message;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.action.ActionExecutionDescriptor;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.update.UpdateInfo;

import java.util.Locale;

/**
 * Marks the {@link com.calbetra.securities.model.SecuritiesKeys#getSecurityNumber() security number}
 * of the provided context as the selected security and updates its additional info.
 */
public class MarkValorAction extends AbstractICTAXAction {

	public ActionExecutionDescriptor execute(ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo, Locale locale) throws ConstraintsException, ActionExecutionException {
		VersionDescriptor versionDescriptor = getVersionDescriptor();
		if (versionDescriptor == null) {
			return new ActionExecutionDescriptor(false);
		}
		ISecuritiesDB db = getSecuritiesDB(model,group);
		if (db == null) {
			return new ActionExecutionDescriptor(false);
		}
		// The database is used for the legend lookup, and the descriptor serves as the translator
		// for the security kind.
		updateSecurityFields(versionDescriptor,db, model, group, context, updateInfo, locale);
		return new ActionExecutionDescriptor(true);
	}

	/**
	 * Returning null means this action produces no result message.
	 */
	public Message getResultMessage(ConfigurableModel model, DataContext context) {
		// no user feedback required
		return null;
	}

}
