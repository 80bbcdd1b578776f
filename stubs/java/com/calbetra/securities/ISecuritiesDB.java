/*
 * Stand-in for the securities library's database interface (the library cannot be had).
 */
package com.calbetra.securities;

import com.calbetra.securities.onlinedb.ICTaxConnectionException;

import java.util.List;

public interface ISecuritiesDB {

	SearchResult search(SecurityFilter filter) throws DBException, ICTaxConnectionException;

	boolean isOnline();

	boolean hasLegends();

	List<Legend> getLegends(String securityNumber);

}
