/*
 * Stand-in for the securities library's databases (the library and the online service cannot be
 * had): reads a data file, a header line and one security a line, columns split by ';', from a file
 * path or URL at each search. At most ictax.maxResults hits (default 100) are returned.
 */
package com.calbetra.securities;

import com.calbetra.securities.onlinedb.ICTaxConnectionException;

import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvSecuritiesDB implements ISecuritiesDB {

	private final String source;

	private final boolean online;

	private List<Security> securities;

	/**
	 * @param source
	 *            File path or URL of the data
	 * @param online
	 *            Whether this is the online service: read errors are then connection errors
	 */
	public CsvSecuritiesDB(String source, boolean online) {
		this.source = source;
		this.online = online;
	}

	@Override
	public SearchResult search(SecurityFilter filter) throws DBException, ICTaxConnectionException {
		List<Security> hits = new ArrayList<>();
		for (Security security : read()) {
			if (filter.matches(security)) {
				hits.add(security);
			}
		}
		int max = Integer.getInteger("ictax.maxResults", 100);
		return new SearchResult(hits.size() > max ? hits.subList(0, max) : hits, hits.size());
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasLegends() {
		return true;
	}

	/** @return The legends of the security, from the data of the last search; empty for none */
	@Override
	public List<Legend> getLegends(String securityNumber) {
		try {
			for (Security security : securities != null ? securities : read()) {
				if (securityNumber.equals(security.getAttribute("VALORNUMBER"))) {
					return security.getLegendList();
				}
			}
		} catch (DBException | ICTaxConnectionException e) {
			LoggerFactory.getLogger(getClass()).error("Legends not readable", e);
		}
		return new ArrayList<>();
	}

	private List<Security> read() throws DBException, ICTaxConnectionException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(toUrl(source).openStream(),
				StandardCharsets.UTF_8))) {
			String headerLine = in.readLine();
			if (headerLine == null) {
				throw new IOException("No header line");
			}
			String[] header = headerLine.split(";", -1);
			List<Security> rows = new ArrayList<>();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (!line.isBlank()) {
					String[] cells = line.split(";", -1);
					Map<String, String> attributes = new HashMap<>();
					for (int i = 0; i < header.length && i < cells.length; i++) {
						if (!cells[i].isBlank()) {
							attributes.put(header[i].trim(), cells[i].trim());
						}
					}
					rows.add(new Security(attributes));
				}
			}
			securities = rows;
			return rows;
		} catch (IOException e) {
			if (online) {
				throw new ICTaxConnectionException("Online securities service not reachable: " + source, e);
			}
			throw new DBException("Securities data not readable: " + source, e);
		}
	}

	private static URL toUrl(String source) throws IOException {
		try {
			return new URI(source).toURL();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return Path.of(source).toUri().toURL();
		}
	}

}
