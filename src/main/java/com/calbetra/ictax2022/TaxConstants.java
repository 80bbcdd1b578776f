package com.calbetra.ictax2022;

/**
 * Fixed values for this tax year's build.
 */
public class TaxConstants {

	/**
	 * The tax year, used to look up the securities version descriptor of that
	 * year.
	 */
	public static final int TAX_YEAR = 2022;

	public static final String DOMESTIC_COUNTRY_ISO = "CH";

	public static final String DOMESTIC_CURRENCY_ISO = "CHF";

}
