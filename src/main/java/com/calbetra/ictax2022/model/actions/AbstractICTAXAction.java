package com.calbetra.ictax2022.model.actions;

import com.calbetra.util.TextUtils;
import com.calbetra.core.Translator;
import com.calbetra.core.version.VersionDescriptor;
import com.calbetra.core.version.VersionDescriptors;
import com.calbetra.data.DataContexts;
import com.calbetra.data.GroupException;
import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.ictax2022.TaxKeys;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.TableNode;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.AbstractModelAction;
import com.calbetra.model.constraints.EnumConstraints;
import com.calbetra.model.enumeration.EnumEntry;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.securities.Legend;
import com.calbetra.securities.model.SecuritiesKeys;
import com.calbetra.update.UpdateInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The abstract {@link AbstractModelAction} with harmonized convenience
 * methods
 */
public abstract class AbstractICTAXAction extends AbstractModelAction {
	
	/**
	 * One key set per action instance; subclasses reach it through getKeys().
	 */
	private SecuritiesKeys keys = new TaxKeys();
	
	protected SecuritiesKeys getKeys() {
		return keys;
	}

	/**
	 * Errors are logged and turn into null, so callers cannot tell a missing value from a failed
	 * lookup.
	 */
	protected Object getNodeValue(ConfigurableModel model, ValidityGroup group, DataContext context, String key) {
		try{
			return((ValueNode) model.getNode(key)).getValue(group, context);
		}catch(Exception e){
			getLogger().error("Error getting value for {} {}", new Object[] { key, context, e });
		}
		return null;
	}

	/**
	 * Failures are logged and swallowed; the caller goes on as if the value was set.
	 */
	protected void setNodeValue(ConfigurableModel model, ValidityGroup group, DataContext context, String key,
			Object value, UpdateInfo updateInfo) {
		try{
			((ValueNode) model.getNode(key)).updateValue(group, context, value, updateInfo, ValueNode.UpdateMode.USER);
		}catch(Exception e){
			getLogger().error("Error setting value for {} {}", new Object[] { key, context, e });
		}
	}
	
	/**
	 * @return The value of the {@link SecuritiesKeys#getIsOnline() "is online"}
	 *         flag. True: software runs online, False: software runs offline
	 */
	protected boolean isOnline(ConfigurableModel model, ValidityGroup group) {
		// Null or any non-Boolean counts as offline.
		return Boolean.TRUE.equals(getNodeValue(model, group, DataContexts.GLOBAL, getKeys().getIsOnline()));
	}
	
	/**
	 * @return The securities version descriptor for the tax year, or null if
	 *         none is found.
	 */
	protected VersionDescriptor getVersionDescriptor() {
		int taxYear = getKeys().getTaxYear();
		VersionDescriptor versionDescriptor = VersionDescriptors.forTaxYear(taxYear);
		if (versionDescriptor == null) {
			getLogger().error("No securities version descriptor found for {}", taxYear);
		}
		return versionDescriptor;
	}

	/**
	 * @return The database according to {@link #isOnline(ConfigurableModel, ValidityGroup)},
	 *         or null if no database for that year is available.
	 */
	protected ISecuritiesDB getSecuritiesDB(ConfigurableModel model, ValidityGroup group) {
		// Null is returned, with the cause logged, when the year has no descriptor or the chosen
		// mode has no database; there is no fallback to the other mode.
		VersionDescriptor versionDescriptor = getVersionDescriptor();
		if (versionDescriptor == null) {
			return null;
		}
		if (isOnline(model, group)) {
			ISecuritiesDB db = versionDescriptor.getOnlineDB();
			if (db != null) {
				return db;
			}
			getLogger().error("No online db available for {}", getKeys().getTaxYear());
			return null;
		}
		if (versionDescriptor.hasOfflineDB()) {
			return versionDescriptor.getOfflineDB();
		}
		getLogger().error("No offline db available for {}", getKeys().getTaxYear());
		return null;
	}
	
	/**
	 * Concatenates the texts of the provided {@link Legend legends}, each one
	 * starting with a line break.
	 * @param legends The {@link Legend legends} to concatenate
	 * @param locale The {@link Locale} to translate and format into
	 * @return The concatenated text
	 */
	protected String joinTexts(List<Legend> legends, Locale locale) {
		// Each text gets a leading line break and trim drops the first, so A and B give "A\nB";
		// null texts are skipped.
		StringBuffer sb = new StringBuffer();
		for (Legend legend : legends) {
			String legendText = legend.getText(locale);
			if (legendText != null) {
				sb.append("\n");
				sb.append(legendText);
			}
		}
		return sb.toString().trim();
	}
	
	/** Fills or updates all the calculated additional fields according to the currently selected security number */
	protected void updateSecurityFields(VersionDescriptor versionDescriptor, ISecuritiesDB db, ConfigurableModel model, ValidityGroup group, DataContext context,
			UpdateInfo updateInfo, Locale locale) throws ConstraintsException {
		Object securityNo = getNodeValue(model, group, context, getKeys().getSecurityNumber());
		if (securityNo != null) {
			// The selected id is global, while the legends and identifiers are read from the row
			// context.
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getSelectedSecurityId(), securityNo, updateInfo);
			String securityLegends = (String) getNodeValue(model, group, context, getKeys().getLegends());
			// The database is queried only if no legends are stored yet; the joined result is
			// written back so later calls reuse it.
			if (securityLegends == null) {
				if (db.hasLegends()) {
					List<Legend> legends = db.getLegends(securityNo.toString());
					// An empty list writes nothing, so the database is asked again next time.
					if (legends.size() > 0) {
						securityLegends = joinTexts(legends, locale);
						setNodeValue(model, group, context, getKeys().getLegends(), securityLegends, updateInfo);
					}
				}
			}
			String securityKind = translateSecurityKind(versionDescriptor, model, group, context, locale);
			Boolean iup = (Boolean) getNodeValue(model, group, context, getKeys().getIup());
			String addInfoWithoutKind = buildIdentifierText(securityKind,
					(String) getNodeValue(model, group, context, getKeys().getInstrumentIdentifier()),
					(String) getNodeValue(model, group, context, getKeys().getInstrumentIdentifierAppendix()),
					(String) getNodeValue(model, group, context, getKeys().getInstitutionIdentifierAppendix()),
					securityLegends, iup);
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAdditionalInfoWithoutKind(), addInfoWithoutKind, updateInfo);
			// The kind line comes first, ahead of the remaining text.
			String addInfo = TextUtils.join("\n", new Object[] { securityKind, addInfoWithoutKind });
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAdditionalInfo(), addInfo, updateInfo);
		} else {
			// Without a security number only the selected id and additional info are cleared; the
			// without-kind text keeps its old value.
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getSelectedSecurityId(), null, updateInfo);
			setNodeValue(model, group, DataContexts.GLOBAL, getKeys().getAdditionalInfo(), null, updateInfo);
		}
	}
	
	/** Creates the {@link SecuritiesKeys#getAdditionalInfoWithoutKind() securities additional info without security kind} */
	protected String buildIdentifierText(String securityKind, String instrumentIdentifier,
			String instrumentIdentifierAppendix, String institutionIdentifierAppendix, String legends, Boolean iup) {
		// When the appendix equals the kind, ignoring case and outer spaces, it is dropped so the
		// kind does not show twice.
		if (instrumentIdentifierAppendix != null && securityKind != null
				&& instrumentIdentifierAppendix.trim().equalsIgnoreCase(securityKind.trim())) {
			// remove duplicate appendices
			instrumentIdentifierAppendix = null;
		}
		// Parts are joined in this order: instrument appendix, institution appendix, identifier,
		// legends, then "(IUP)" when iup is TRUE.
		String securitiesAddInfoWithoutKind = TextUtils.join("\n", new Object[] { instrumentIdentifierAppendix,
				institutionIdentifierAppendix, instrumentIdentifier, legends, Boolean.TRUE.equals(iup) ? "(IUP)" : null });
		return securitiesAddInfoWithoutKind == null ? null : securitiesAddInfoWithoutKind.trim();
	}
	
	/** Translates the indexed security kind value into its localized text */
	protected String translateSecurityKind(Translator translator, ConfigurableModel model, ValidityGroup group, DataContext context, Locale locale) {
		Object kindValue = null;
		try {
			ValueNode node = (ValueNode) model.getNode(getKeys().getSecurityKind());
			kindValue = node.getValue(group, context);
			// A null kind gives null, while an unmatched kind or a failure gives the raw value as
			// text.
			if (kindValue == null) {
				return null;
			}
			EnumConstraints constraints = (EnumConstraints) node.getConstraints(group, context);
			List<EnumEntry> entries = constraints.getEnumEntries(group, context);
			Iterator<EnumEntry> iterator = entries.iterator();
			while (iterator.hasNext()) {
				EnumEntry entry = iterator.next();
				if (kindValue.equals(entry.getValue())) {
					return translator.translate(constraints.getEnumId(), entry.getTextKey(), locale);
				}
			}
		} catch (Exception e) {
			getLogger().error("Could not translate security kind {}", kindValue, e);
		}
		// On an exception before the value was read this returns the text "null", not null.
		return String.valueOf(kindValue);
	}
	
	/**
	 * Returns the {@link DataContext context} of the first row if the
	 * {@link SecuritiesKeys#getSearchResult() search result} contains only this one row
	 * 
	 * @param model
	 *            The model
	 * @param group
	 *            The current {@link ValidityGroup group}
	 * @return The {@link DataContext context} of the result row, null if the
	 *         table does not contain exactly one row or any error is returned
	 *         while fetching the table.
	 */
	protected DataContext getSingleResultContext(ConfigurableModel model, ValidityGroup group) {
		try {
			TableNode table = (TableNode) model.getNode(getKeys().getSearchResult());
			// Row count of the global table; more than one row gives null just like none.
			int rowCount = table.size(group, DataContexts.GLOBAL, false);
			if (rowCount == 1) {
				return table.getEntryContext(group, DataContexts.GLOBAL, 0);
			}
		} catch (IndexOutOfBoundsException | GroupException e) {
			getLogger().error("#getSingleResultContext: error", e);
		}
		return null;
	}

}
