/*
 * Stand-in for the securities library's node key set (the library cannot be had): the keys of the
 * model nodes the securities search reads and writes, and the tax year.
 */
package com.calbetra.securities.model;

public interface SecuritiesKeys {

	String getAdditionalInfo();

	String getAdditionalInfoWithoutKind();

	String getAllowBonds();

	String getAllowDevts();

	String getAllowFonds();

	String getAllowShares();

	String getCountryAndCity();

	String getCurrency();

	String getDescription();

	String getEmissionDate();

	String getFilterCurrency();

	String getFilterEmissionYear();

	String getFilterInterest();

	String getFilterRedemptionYear();

	String getFilterSecurityId();

	String getFilterIsinNumber();

	String getFilterSecurityName();

	String getIncludeBonds();

	String getIncludeDevts();

	String getIncludeFonds();

	String getIncludeShares();

	String getInterest();

	String getNominal();

	String getRedemptionDate();

	String getSearchResult();

	String getSearchResultInstitution();

	String getSearchResultInstitutionIdentifier();

	String getSearchResultInstitutionIdentifierAppendix();

	String getSearchResultInstitutionCity();

	String getSearchResultInstitutionInstrument();

	String getSearchResultInstitutionInstrumentSecurityNumber();

	String getSearchResultInstitutionInstrumentTypeLocalized();

	String getSecurityGroup();

	String getSecurityKind();

	String getSecurityNumber();

	String getIsinNumber();

	String getSelectedSecurityId();

	String getTaxValue();

	String getTaxValueUnit();

	int getTaxYear();

	String getIsOnline();

	String getIup();

	String getInstrumentIdentifier();

	String getInstrumentIdentifierAppendix();

	String getInstitutionIdentifierAppendix();

	String getLegends();

	String getIsDa1();

	String getIsOnlineSearchAllowed();

	String getConditionalSearchPerformed();

}
