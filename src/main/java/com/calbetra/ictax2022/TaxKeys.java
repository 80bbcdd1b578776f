/*
 * Supplies the string keys under which the securities search model stores its nodes, as the
 * SecuritiesKeys object every action holds. Each getter returns one constant, and the actions pass
 * that string to model.getNode to read or write a value or table, so the string value, not the
 * constant name, decides which node is addressed. The tax year and the domestic country and
 * currency getters instead forward to TaxConstants. The class holds no state, so separate
 * instances behave alike.
 */
package com.calbetra.ictax2022;

import com.calbetra.securities.model.SecuritiesKeys;

public class TaxKeys implements SecuritiesKeys {

	/**
	 * Global Boolean node: only Boolean.TRUE makes getSecuritiesDB choose the online database,
	 * while null or false selects the offline one.
	 */
	public static final String IS_ONLINE = "isOnline";
	
	public static final String RUN_ON_CLIENT= "runOnClient";

	public static final String ONLINE_SEARCH_FAILT = "onlineSearchFailt";

	/**
	 * ConditionalSearchAction recalculates this node before searching whenever it is not running
	 * on the server, and a RuntimeException from that step ends the action through the
	 * online-error path.
	 */
	public static final String IS_ONLINE_SEARCH_ALLOWED = "isOnlineSearchAllowed";
	
	public static final String IS_DA1 = "isDA1";

	/**
	 * Each allow flag gates the matching include flag below: ClearSearchAction sets an include
	 * flag back to TRUE only where its allow flag is Boolean.TRUE, and leaves the others as they
	 * were.
	 */
	public static final String ALLOW_SHARES = "allowShares";
	public static final String ALLOW_FONDS = "allowFonds";
	public static final String ALLOW_DEVTS = "allowDevts";
	public static final String ALLOW_BONDS = "allowBonds";

	public static final String INCLUDE_SHARES = "includeShares";
	public static final String INCLUDE_FONDS = "includeFonds";
	public static final String INCLUDE_DEVTS = "includeDevts";
	public static final String INCLUDE_BONDS = "includeBonds";

	/**
	 * Search filter nodes. ConditionalSearchAction searches only when the first non-null of
	 * security id, ISIN and name, tried in that order, converts to text. ClearSearchAction sets
	 * all of these filters to null except the security kind filter.
	 */
	public static final String FILTER_SECURITY_ID = "filterSecurityId";
	public static final String FILTER_ISIN_NUMBER = "filterISINNumber";
	public static final String FILTER_SECURITY_NAME = "filterSecurityName";
	public static final String FILTER_CURRENCY = "filterCurrency";
	public static final String FILTER_INTEREST = "filterInterest";
	public static final String FILTER_EMISSION_YEAR = "filterEmissionYear";
	public static final String FILTER_REDEMPTION_YEAR = "filterRedemptionYear";
	public static final String FILTER_SECURITY_KIND = "filterSecurityKind";

	/**
	 * Table node of search hits, where each row has its own context holding the per-security
	 * values below. getSingleResultContext returns the context of row 0 only when the table has
	 * exactly one row.
	 */
	public static final String SEARCH_RESULT_TABLE = "searchResult";

	/**
	 * Read in a row context by updateSecurityFields: a non-null value is copied to the global
	 * selected-security node, and null clears the selection and the additional info.
	 */
	public static final String SECURITY_NUMBER = "securityNumber";
	public static final String ISIN_NUMBER = "isinNumber";
	public static final String SECURITY_GROUP = "securityGroup";
	
	/**
	 * Enum-constrained node whose raw value is matched against the enum entries and translated.
	 * When no entry matches or the lookup throws, the value's string form is used instead.
	 */
	public static final String SECURITY_KIND = "securityKind";
	
	public static final String DESCRIPTION = "description";

	public static final String INSTRUMENT_IDENTIFIER = "instrumentIdentifier";

	public static final String INSTRUMENT_IDENTIFIER_APPENDIX = "instrumentIdentifierAppendix";

	public static final String INSTITUTION_IDENTIFIER_APPENDIX = "institutionIdentifierAppendix";

	/**
	 * Per-row cache of the joined legend texts. updateSecurityFields queries the database only
	 * while this node is null, and writes the result back only when the database returns at least
	 * one legend.
	 */
	public static final String LEGENDS = "legends";
	
	public static final String COUNTRY_AND_CITY = "countryAndCity";

	public static final String CURRENCY = "currency";

	public static final String NOMINAL = "nominal";

	public static final String INTEREST = "interest";

	public static final String EMISSION_DATE = "emissionDate";

	public static final String REDEMPTION_DATE = "redemptionDate";

	public static final String TAX_VALUE = "taxValue";

	public static final String TAX_VALUE_UNIT = "taxValueUnit";

	/**
	 * Boolean flag: only Boolean.TRUE appends the line "(IUP)" to the additional info without
	 * kind.
	 */
	public static final String IUP = "iup";

	public static final String SEARCH_RESULT_INSTITUTION_TABLE = "searchResultInstitution";
	
	public static final String SEARCH_RESULT_INSTITUTION_IDENTIFIER = "searchResultInstitutionIdentifier";
	
	public static final String SEARCH_RESULT_INSTITUTION_IDENTIFIER_APPENDIX = "searchResultInstitutionIdentifierAppendix";
	
	public static final String SEARCH_RESULT_INSTITUTION_CITY = "searchResultInstitutionCity";
	
	/**
	 * Sub-table of instrument rows. MarkValorFromInstitutionAction reads the security number node
	 * below from the given row context to set the selected security.
	 */
	public static final String SEARCH_RESULT_INSTRUMENT_SUBTABLE = "searchResultInstitutionInstrument";
	
	public static final String SEARCH_RESULT_INSTRUMENT_SECURITY_NUMBER = "searchResultInstitutionInstrumentSecurityNumber";
	
	public static final String SEARCH_RESULT_INSTRUMENT_TYPE_LOCALIZED = "searchResultInstitutionInstrumentTypeLocalized";
	
	/**
	 * Global texts built by updateSecurityFields. The without-kind variant joins with line breaks
	 * the instrument appendix, institution appendix, instrument identifier, legends and IUP
	 * marker; the instrument appendix is dropped when it equals the security kind, ignoring case
	 * and outer spaces. The full variant puts the translated kind on the line before that text.
	 */
	public static final String ADDITIONAL_INFO = "additionalInfo";
	
	public static final String ADDITIONAL_INFO_WITHOUT_KIND = "additionalInfoWithoutKind";
	
	/**
	 * Global node holding the security number of the current selection. Both mark actions write
	 * it, and ClearSearchAction and a null row security number reset it to null.
	 */
	public static final String SELECTED_SECURITY = "selectedSecurityId";

	/** Indicates if a conditional search has already been performed */
	public static final String CONDITIONAL_SEARCH_PERFORMED = "conditionalSearchPerformed";
	
	public static final String NOTIFY_SEARCH_RESULT = "notifySearchResult";

	@Override
	public String getAdditionalInfo() {
		return ADDITIONAL_INFO;
	}

	@Override
	public String getAdditionalInfoWithoutKind() {
		return ADDITIONAL_INFO_WITHOUT_KIND;
	}

	@Override
	public String getAllowBonds() {
		return ALLOW_BONDS;
	}

	@Override
	public String getAllowDevts() {
		return ALLOW_DEVTS;
	}

	@Override
	public String getAllowFonds() {
		return ALLOW_FONDS;
	}

	@Override
	public String getAllowShares() {
		return ALLOW_SHARES;
	}

	@Override
	public String getCountryAndCity() {
		return COUNTRY_AND_CITY;
	}

	@Override
	public String getCurrency() {
		return CURRENCY;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	public String getDomesticCountryIso() {
		return TaxConstants.DOMESTIC_COUNTRY_ISO;
	}

	public String getDomesticCurrencyIso() {
		return TaxConstants.DOMESTIC_CURRENCY_ISO;
	}

	@Override
	public String getEmissionDate() {
		return EMISSION_DATE;
	}

	@Override
	public String getFilterCurrency() {
		return FILTER_CURRENCY;
	}

	@Override
	public String getFilterEmissionYear() {
		return FILTER_EMISSION_YEAR;
	}

	@Override
	public String getFilterInterest() {
		return FILTER_INTEREST;
	}

	@Override
	public String getFilterRedemptionYear() {
		return FILTER_REDEMPTION_YEAR;
	}

	@Override
	public String getFilterSecurityId() {
		return FILTER_SECURITY_ID;
	}
	
	@Override
	public String getFilterIsinNumber() {
		return FILTER_ISIN_NUMBER;
	}

	@Override
	public String getFilterSecurityName() {
		return FILTER_SECURITY_NAME;
	}
	
	public String getFilterSecurityKind() {
		return FILTER_SECURITY_KIND;
	}

	@Override
	public String getIncludeBonds() {
		return INCLUDE_BONDS;
	}

	@Override
	public String getIncludeDevts() {
		return INCLUDE_DEVTS;
	}

	@Override
	public String getIncludeFonds() {
		return INCLUDE_FONDS;
	}

	@Override
	public String getIncludeShares() {
		return INCLUDE_SHARES;
	}

	@Override
	public String getInterest() {
		return INTEREST;
	}

	@Override
	public String getNominal() {
		return NOMINAL;
	}

	@Override
	public String getRedemptionDate() {
		return REDEMPTION_DATE;
	}

	@Override
	public String getSearchResult() {
		return SEARCH_RESULT_TABLE;
	}

	@Override
	public String getSearchResultInstitution() {
		return SEARCH_RESULT_INSTITUTION_TABLE;
	}

	@Override
	public String getSearchResultInstitutionIdentifier() {
		return SEARCH_RESULT_INSTITUTION_IDENTIFIER;
	}

	@Override
	public String getSearchResultInstitutionIdentifierAppendix() {
		return SEARCH_RESULT_INSTITUTION_IDENTIFIER_APPENDIX;
	}

	@Override
	public String getSearchResultInstitutionCity() {
		return SEARCH_RESULT_INSTITUTION_CITY;
	}

	@Override
	public String getSearchResultInstitutionInstrument() {
		return SEARCH_RESULT_INSTRUMENT_SUBTABLE;
	}

	@Override
	public String getSearchResultInstitutionInstrumentSecurityNumber() {
		return SEARCH_RESULT_INSTRUMENT_SECURITY_NUMBER;
	}

	@Override
	public String getSearchResultInstitutionInstrumentTypeLocalized() {
		return SEARCH_RESULT_INSTRUMENT_TYPE_LOCALIZED;
	}

	@Override
	public String getSecurityGroup() {
		return SECURITY_GROUP;
	}
	
	@Override
	public String getSecurityKind() {
		return SECURITY_KIND;
	}

	@Override
	public String getSecurityNumber() {
		return SECURITY_NUMBER;
	}
	
	@Override
	public String getIsinNumber() {
		return ISIN_NUMBER;
	}

	@Override
	public String getSelectedSecurityId() {
		return SELECTED_SECURITY;
	}

	@Override
	public String getTaxValue() {
		return TAX_VALUE;
	}

	@Override
	public String getTaxValueUnit() {
		return TAX_VALUE_UNIT;
	}

	/**
	 * VersionDescriptors.forTaxYear uses this year to find the descriptor that holds the online
	 * and offline databases. Without a descriptor, MarkValorAction returns an unsuccessful result.
	 */
	@Override
	public int getTaxYear() {
		return TaxConstants.TAX_YEAR;
	}
	
	@Override
	public String getIsOnline() {
		return IS_ONLINE;
	}

	
	public String getRunOnClient() {
		return RUN_ON_CLIENT;
	}
	
	public String getOnlineSearchFailt() {
		return ONLINE_SEARCH_FAILT;
	}	

	@Override
	public String getIup() {
		return IUP;
	}

	@Override
	public String getInstrumentIdentifier() {
		return INSTRUMENT_IDENTIFIER;
	}

	@Override
	public String getInstrumentIdentifierAppendix() {
		return INSTRUMENT_IDENTIFIER_APPENDIX;
	}

	@Override
	public String getInstitutionIdentifierAppendix() {
		return INSTITUTION_IDENTIFIER_APPENDIX;
	}

	@Override
	public String getLegends() {
		return LEGENDS;
	}

	@Override
	public String getIsDa1() {
		return IS_DA1;
	}

	@Override
	public String getIsOnlineSearchAllowed() {
		return IS_ONLINE_SEARCH_ALLOWED;
	}

	@Override
	public String getConditionalSearchPerformed() {
		return CONDITIONAL_SEARCH_PERFORMED;
	}

	public String getNotifySearchResult() {
		return NOTIFY_SEARCH_RESULT;
	}

}
