/*
 * Resets the securities search to its start state. Include flags for permitted security groups are
 * switched back on, the filters are nulled, every result row is deleted, and the selection and
 * both additional-info texts are cleared. All writes go to the global context through
 * setNodeValue, which logs and swallows failures, so the action reports success even when a node
 * could not be reset.
 */
package com.calbetra.ictax2022.model.actions;

import com.calbetra.data.DataContexts;
import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.action.ActionExecutionDescriptor;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.update.UpdateInfo;

import java.util.Locale;

/**
 * Clears the search masks and the result
 */
public class ClearSearchAction extends AbstractICTAXAction {

	/**
	 * @param model
	 *            The data model
	 * @param group
	 *            The current validity group
	 * @param context
	 *            The current context
	 * @param updateInfo
	 *            The {@link UpdateInfo} of the changes caused by this action
	 * @param locale
	 *            The locale to which to translate
	 * @return An {@link ActionExecutionDescriptor} for this action
	 */
	public ActionExecutionDescriptor execute(ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo, Locale locale) throws ConstraintsException, ActionExecutionException {

		// Only groups whose allow flag is Boolean.TRUE are re-included; a null or false allow flag
		// leaves the include flag unchanged.
		if (Boolean.TRUE.equals(getNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAllowShares()))) {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getIncludeShares(), Boolean.TRUE, updateInfo);
		}
		if (Boolean.TRUE.equals(getNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAllowFonds()))) {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getIncludeFonds(), Boolean.TRUE, updateInfo);
		}
		if (Boolean.TRUE.equals(getNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAllowDevts()))) {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getIncludeDevts(), Boolean.TRUE, updateInfo);
		}
		if (Boolean.TRUE.equals(getNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAllowBonds()))) {
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getIncludeBonds(), Boolean.TRUE, updateInfo);
		}
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterSecurityId(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterIsinNumber(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterSecurityName(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterCurrency(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterInterest(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterEmissionYear(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getFilterRedemptionYear(), null, updateInfo);
		// The result rows are deleted first, then the selection and the additional-info texts that
		// updateSecurityFields derived from a row are nulled.
		clearResultRows(model, group, DataContexts.GLOBAL, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getSelectedSecurityId(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAdditionalInfo(), null, updateInfo);
		setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAdditionalInfoWithoutKind(), null, updateInfo);
		return new ActionExecutionDescriptor(true);
	}
	
	/** Clears all rows of the securities search result */
	@SuppressWarnings("unchecked")
	private void clearResultRows(ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo) {
		// Any exception, such as the node not being a table, is logged and stops the deleting, so
		// rows not yet removed stay in place.
		try {
			com.calbetra.model.TableNode table = (com.calbetra.model.TableNode) model.getNode(getKeys().getSearchResult());
			// The row count is read once. Deleting index 0 that many times empties the table,
			// because each deletion moves the next row to index 0: three rows give three deletes
			// of row 0.
			int count = table.size(group, context);
			for (int i = count; i > 0; i--) {
				table.deleteRow(group, context, 0, updateInfo);
			}
		} catch (Exception e) {
			getLogger().error("Error clearing results table", e);
		}
	}

}
