/*
 * Stand-in for the securities library's search filter (the library cannot be had): the kinds to
 * include and the criteria read from the model's filter nodes. Security number and ISIN match
 * exactly (in any case), the name as a part of the description in any case, currency, interest, emission and
 * redemption year as given.
 */
package com.calbetra.securities;

import com.calbetra.data.DataContext;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.securities.model.SecuritiesKeys;
import com.calbetra.util.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class SecurityFilter {

	private boolean includeShares;

	private boolean includeFonds;

	private boolean includeDevts;

	private boolean includeBonds;

	private boolean online;

	private String securityNumber;

	private String isin;

	private String name;

	private String currency;

	private BigDecimal interest;

	private String emissionYear;

	private String redemptionYear;

	public void setIncludeShares(boolean includeShares) {
		this.includeShares = includeShares;
	}

	public void setIncludeFonds(boolean includeFonds) {
		this.includeFonds = includeFonds;
	}

	public void setIncludeDevts(boolean includeDevts) {
		this.includeDevts = includeDevts;
	}

	public void setIncludeBonds(boolean includeBonds) {
		this.includeBonds = includeBonds;
	}

	/** Marks the filter as one for the online service. */
	public void setOnline(boolean online) {
		this.online = online;
	}

	boolean matches(Security security) {
		String description = security.getDescription(Locale.ROOT);
		String securityInterest = security.getAttribute("INTEREST");
		return includes(security.getKind())
				&& (securityNumber == null || securityNumber.equals(security.getAttribute("VALORNUMBER")))
				&& (isin == null || isin.equalsIgnoreCase(security.getAttribute("ISIN")))
				&& (name == null || description != null
						&& description.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
				&& (currency == null || currency.equalsIgnoreCase(security.getAttribute("CURRENCY")))
				&& (interest == null
						|| securityInterest != null && interest.compareTo(new BigDecimal(securityInterest)) == 0)
				&& inYear(emissionYear, security.getAttribute("ISSUE_DATE"))
				&& inYear(redemptionYear, security.getAttribute("REDEMPTION_DATE"));
	}

	private boolean includes(String kind) {
		switch (String.valueOf(kind)) {
		case "SHARE":
			return includeShares;
		case "FUND":
			return includeFonds;
		case "DEVT":
			return includeDevts;
		case "BOND":
			return includeBonds;
		default:
			return false;
		}
	}

	/** Dates are given as YYYY-MM-DD. */
	private static boolean inYear(String year, String date) {
		return year == null || date != null && date.startsWith(year + "-");
	}

	/** Reads and checks the filter criteria of the model. */
	public static class Validator {

		/**
		 * Reads the seven filter nodes into the filter.
		 * 
		 * @param allowance
		 *            Whether a search without any criterion is allowed
		 * @return false when no kind is included, a value is malformed, or no criterion is set
		 *         without the allowance
		 */
		public static boolean isValid(SecurityFilter filter, ConfigurableModel model, ValidityGroup group,
				DataContext context, SecuritiesKeys keys, boolean allowance) {
			if (!(filter.includeShares || filter.includeFonds || filter.includeDevts || filter.includeBonds)) {
				return false;
			}
			try {
				filter.securityNumber = read(model, group, context, keys.getFilterSecurityId(), "\\d+");
				filter.isin = read(model, group, context, keys.getFilterIsinNumber(), "(?i)[A-Z]{2}[A-Z0-9]{9}\\d");
				filter.name = read(model, group, context, keys.getFilterSecurityName(), ".+");
				filter.currency = read(model, group, context, keys.getFilterCurrency(), "(?i)[A-Z]{3}");
				String interest = read(model, group, context, keys.getFilterInterest(), "\\d+(\\.\\d+)?");
				filter.interest = interest == null ? null : new BigDecimal(interest);
				filter.emissionYear = read(model, group, context, keys.getFilterEmissionYear(), "\\d{4}");
				filter.redemptionYear = read(model, group, context, keys.getFilterRedemptionYear(), "\\d{4}");
			} catch (IllegalArgumentException e) {
				return false;
			}
			return allowance || filter.securityNumber != null || filter.isin != null || filter.name != null
					|| filter.currency != null || filter.interest != null || filter.emissionYear != null
					|| filter.redemptionYear != null;
		}

		/**
		 * @return The trimmed value, null when blank
		 * @throws IllegalArgumentException
		 *             when it does not match the pattern
		 */
		private static String read(ConfigurableModel model, ValidityGroup group, DataContext context, String key,
				String pattern) {
			String text = TextUtils.toText(model.getValue(group, context, key));
			if (text != null && !text.trim().matches(pattern)) {
				throw new IllegalArgumentException("Malformed " + key + ": " + text);
			}
			return text == null ? null : text.trim();
		}

	}

}
