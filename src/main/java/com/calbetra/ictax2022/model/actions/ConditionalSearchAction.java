package com.calbetra.ictax2022.model.actions;

import com.calbetra.util.TextUtils;
import com.calbetra.core.Platform;
import com.calbetra.data.GroupException;
import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.message.base.Message;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.ContextException;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.ActionExecutionDescriptor;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.update.UpdateInfo;

import java.util.Locale;

/**
 * Executes the {@link SearchAction} only if one of the security id, ISIN
 * number or security name filters is set
 */
public class ConditionalSearchAction extends SearchAction {

	/** Whether to suppress the message or not */
	public static final String PARAM_SILENT = "silent";

	@Override
	public Message getResultMessage(ConfigurableModel model, DataContext context) {
		// Any value other than "true", ignoring case, keeps the message.
		if (Boolean.parseBoolean(getParameter(PARAM_SILENT))) {
			// mute this search!
			return null;
		}
		return super.getResultMessage(model, context);
	}

	@Override
	public ActionExecutionDescriptor execute(ConfigurableModel model, ValidityGroup group, DataContext context, UpdateInfo updateInfo, Locale locale) throws ConstraintsException, ActionExecutionException {
		// Set first so isSearchRunning reports false from here on, even when the search ends
		// early.
		setNodeValue(model, group, context, getKeys().getConditionalSearchPerformed(), Boolean.TRUE, updateInfo);
		try {
			// The online-allowed flag is only recalculated off the server; a runtime failure there
			// ends the action through handleOnlineError.
			if (!Platform.isServer()) {
				recalculateNode(model, getKeys().getIsOnlineSearchAllowed(), group, context, updateInfo, true);
			}
		} catch (RuntimeException e) {
				getLogger().error("Online search failed", e);
				return handleOnlineError(model, group, updateInfo, locale);
		}
		String searchString = null;
		if (shouldSearchOnline()) {
			// find first non-null search filter
			Object value = getNodeValue(model, group, context, getKeys().getFilterSecurityId());
			if (value == null) {
				value = getNodeValue(model, group, context, getKeys().getFilterIsinNumber());
			}
			if (value == null) {
				value = getNodeValue(model, group, context, getKeys().getFilterSecurityName());
			}
			searchString = TextUtils.toText(value);
		}
		// The search runs only when a filter value turns into non-null text, or never when
		// shouldSearchOnline is false.
		if (searchString != null) {
			return super.execute(model, group, context, updateInfo, locale);
		}
		return new ActionExecutionDescriptor(true);
	}

	/**
	 * @return True by default. Override to skip the search.
	 */
	protected boolean shouldSearchOnline() {
		return true;
	}

	@Override
	public boolean isSearchRunning(ConfigurableModel model, ValidityGroup group, DataContext request) throws GroupException, ContextException {
		// Once a conditional search has been performed in this context it is never reported as
		// running.
		return !Boolean.TRUE.equals(getNodeValue(model, group, request, getKeys().getConditionalSearchPerformed()))
				&& super.isSearchRunning(model, group, request);
	}

	/**
	 * @param model
	 *            The model
	 * @param key
	 *            The key of the node
	 * @return The node with that key if it is a {@link ValueNode}, otherwise null
	 */
	@SuppressWarnings("unchecked")
	protected ValueNode getValueNode(ConfigurableModel model, String key) {
		try {
			return (ValueNode) model.getNode(key);
		} catch (ClassCastException e) {
			getLogger().error("#getValueNode: {} must be an {}", new Object[] { key, ValueNode.class.getName(), e });
		}
		return null;
	}

	/**
	 * @param model
	 *            The model
	 * @param key
	 *            The key of the node
	 * @param group
	 *            The group of the current context
	 * @param context
	 *            The context for which to calculate
	 * @param updateInfo
	 *            The {@link UpdateInfo} of the changes
	 * @param allowException
	 *            The flag whether to allow constraint exceptions
	 * @throws ConstraintsException if allowException is set and the updated value causes a constraints validation issue
	 */
	protected void recalculateNode(ConfigurableModel model, String key, ValidityGroup group, DataContext context, UpdateInfo updateInfo, boolean allowException) throws ConstraintsException {
		RuntimeException error = null;
		try {
			ValueNode valueNode = getValueNode(model, key);
			// A null node from a failed cast ends up as the NullPointerException below and is only
			// logged.
			valueNode.recalculateAndUpdate(group, context, updateInfo, ValueNode.UpdateMode.INTERNAL);
		} catch (NullPointerException npe) {
			error = npe;
		} catch (GroupException ge) {
			error = ge;
		} catch (ContextException ce) {
			error = ce;
		} catch (ConstraintsException e) {
			// Only constraint failures may be rethrown; every other error is logged and swallowed.
			if (allowException) {
				throw e;
			} else {
				error = e;
			}
		}
		if (error != null) {
			getLogger().error("#recalculateAndUpdate: error", error);
		}
	}

}
