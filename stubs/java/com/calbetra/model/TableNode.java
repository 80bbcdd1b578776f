/*
 * Stand-in for the model engine's table node (the engine cannot be had): rows per validity group and
 * parent context, each row a context of its own.
 */
package com.calbetra.model;

import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.update.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class TableNode extends Node {

	TableNode(ConfigurableModel model, String key) {
		super(model, key);
	}

	public int size(ValidityGroup group, DataContext context) {
		return size(group, context, true);
	}

	/**
	 * @param create
	 *            Whether a table not used yet in that context is set up
	 */
	public int size(ValidityGroup group, DataContext context, boolean create) {
		List<DataContext> rows = rows(group, context, create);
		return rows == null ? 0 : rows.size();
	}

	/** @throws IndexOutOfBoundsException past the last row */
	public DataContext getEntryContext(ValidityGroup group, DataContext context, int index) {
		return rows(group, context, true).get(index);
	}

	public List<DataContext> getEntryContexts(ValidityGroup group, DataContext context) {
		return new ArrayList<>(rows(group, context, true));
	}

	public void insertRow(ValidityGroup group, DataContext context, int index, UpdateInfo updateInfo) {
		rows(group, context, true).add(index, model.createContext(group, key));
	}

	public void deleteRow(ValidityGroup group, DataContext context, int index, UpdateInfo updateInfo) {
		model.removeContext(group, rows(group, context, true).remove(index));
	}

	public void clearAll(ValidityGroup group, DataContext context, UpdateInfo updateInfo) {
		for (int i = size(group, context); i > 0; i--) {
			deleteRow(group, context, 0, updateInfo);
		}
	}

	@SuppressWarnings("unchecked")
	private List<DataContext> rows(ValidityGroup group, DataContext context, boolean create) {
		return (List<DataContext>) (create ? model.values(group, context).computeIfAbsent(key, k -> new ArrayList<>())
				: model.values(group, context).get(key));
	}

}
