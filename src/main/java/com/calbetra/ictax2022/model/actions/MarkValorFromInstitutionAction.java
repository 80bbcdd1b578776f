/*
 * Selects a security from a row of the institution search result. It reuses the parent's checks
 * for a version descriptor and a database. It then replaces the field update, so that only the
 * global selected security id is set from the instrument row's security number, with no legends or
 * additional info.
 */
package com.calbetra.ictax2022.model.actions;

import com.calbetra.core.version.VersionDescriptor;
import com.calbetra.data.DataContexts;
import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.action.ActionExecutionDescriptor;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.update.UpdateInfo;

import java.util.Locale;

/**
 * Sets the selected security number from the search result from the institution
 */
public class MarkValorFromInstitutionAction extends MarkValorAction {

	@Override
	public ActionExecutionDescriptor execute(ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo, Locale locale) throws ConstraintsException, ActionExecutionException {
		return super.execute(model, group, context, updateInfo, locale);
	}

	@Override
	protected void updateSecurityFields(VersionDescriptor versionDescriptor, ISecuritiesDB db, ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo,
			Locale locale) throws ConstraintsException {
		// The security number comes from the institution instrument sub-table row in the given
		// context, not from the main result table, and a null value clears the selection.
		Object securityNo = getNodeValue(model, group, context, getKeys().getSearchResultInstitutionInstrumentSecurityNumber());
		if (securityNo != null) {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getSelectedSecurityId(), securityNo, updateInfo);
		} else {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getSelectedSecurityId(), null, updateInfo);
		}
	}

}
