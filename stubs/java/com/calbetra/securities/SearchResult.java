/*
 * Stand-in for the securities library's search result (the library cannot be had): the hits shown
 * and how many there were in all.
 */
package com.calbetra.securities;

import java.util.List;

public class SearchResult {

	private final List<Security> securities;

	private final int totalCount;

	SearchResult(List<Security> securities, int totalCount) {
		this.securities = securities;
		this.totalCount = totalCount;
	}

	public List<Security> getSecurities() {
		return securities;
	}

	public boolean isTruncated() {
		return securities.size() < totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
