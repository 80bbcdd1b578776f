/*
 * Checks the securities search actions against a model loaded fresh from the project definition
 * before each test, under the 2022 group and with the shipped data file. Each test writes filters
 * and flags as user updates through set and runs an action through run, which pairs its string
 * arguments into parameters. It then reads back global values, row counts and message keys.
 * Several tests change the system properties that pick the online URL, the offline URL, the result
 * limit or server mode. These properties are cloned when the instance is built and put back after
 * each test, so one test's choice cannot reach the next.
 */
package com.calbetra.ictax2022.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataContexts;
import com.calbetra.data.ValidityGroup;
import com.calbetra.ictax2022.TaxKeys;
import com.calbetra.ictax2022.model.actions.ClearSearchAction;
import com.calbetra.ictax2022.model.actions.ConditionalSearchAction;
import com.calbetra.ictax2022.model.actions.MarkValorAction;
import com.calbetra.ictax2022.model.actions.MarkValorFromInstitutionAction;
import com.calbetra.ictax2022.model.actions.PrepareSearchAction;
import com.calbetra.ictax2022.model.actions.SearchAction;
import com.calbetra.ictax2022.model.actions.UnmarkValorFromInstitutionAction;
import com.calbetra.message.base.Message;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.TableNode;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.AbstractModelAction;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.model.action.ActionResult;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.securities.Legend;
import com.calbetra.securities.SearchResult;
import com.calbetra.securities.SecurityFilter;
import com.calbetra.update.UpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the securities search and the rules they rest on, run as the example host runs them:
 * the model from the project's definition, the 2022 group and the shipped data.
 */
class SecuritiesSearchTest {

	/**
	 * Handed to ictax.online.url so the online database reads the same rows as the offline one.
	 */
	private static final String DATA = SecuritiesSearchTest.class.getResource("/com/calbetra/ictax2022/securities.csv")
			.toString();

	/**
	 * JUnit Jupiter builds a new instance for each test method by default, so this copy is taken
	 * before that test changes anything.
	 */
	private final Properties settings = (Properties) System.getProperties().clone();

	private ConfigurableModel model;

	private final ValidityGroup group = new ValidityGroup("2022");

	@BeforeEach
	void loadModel() throws Exception {
		model = new ConfigurableModel("/com/calbetra/ictax2022/model.properties");
	}

	@AfterEach
	void restoreSettings() {
		System.setProperties(settings);
	}

	/**
	 * Takes a context so row values such as legends can be written, not only globals.
	 */
	private void set(DataContext context, String key, Object value) {
		((ValueNode) model.getNode(key)).updateValue(group, context, value, new UpdateInfo(), ValueNode.UpdateMode.USER);
	}

	private void set(String key, Object value) {
		set(DataContexts.GLOBAL, key, value);
	}

	private Object get(String key) {
		return model.getValue(group, DataContexts.GLOBAL, key);
	}

	/**
	 * Only reaches rows of tables that hang directly off the global context; nested rows go
	 * through the subtable node with the parent row.
	 */
	private DataContext row(String table, int index) {
		return ((TableNode) model.getNode(table)).getEntryContext(group, DataContexts.GLOBAL, index);
	}

	private int rows(String table) {
		return ((TableNode) model.getNode(table)).size(group, DataContexts.GLOBAL);
	}

	/**
	 * Arguments are read as name, value pairs, so ("silent", "true") gives {silent=true}; an odd
	 * count throws on the missing value.
	 */
	private ActionResult run(AbstractModelAction action, DataContext context, String... parameters) throws Exception {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}
		action.setParameters(map);
		return action.execute(model, group, context, new UpdateInfo(), Locale.ENGLISH).getResult();
	}

	private ActionResult search(String... parameters) throws Exception {
		return run(new SearchAction(), DataContexts.GLOBAL, parameters);
	}

	/**
	 * Only the first message is checked, and a result without messages throws here.
	 */
	private static String key(ActionResult result) {
		return result.getMessages().get(0).getKey();
	}

	// --- one test a job ---

	@Test
	void searchFillsResultAndInstitutionTables() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		SearchAction action = new SearchAction();
		// The message and flag are asked before the run; the name filter set above is what makes
		// the search count as running.
		assertEquals("searchRunning", action.getSearchRunningMessage(model, DataContexts.GLOBAL).getKey());
		assertTrue(action.isSearchRunning(model, group, DataContexts.GLOBAL));
		ActionResult result = run(action, DataContexts.GLOBAL);
		assertTrue(result.isSuccess());
		assertTrue(result.getMessages().isEmpty());
		// A null mode with four hits is the multi-hit case; contrast the single-hit test, where
		// the mode is OK and a row is selected.
		assertNull(result.getMode());
		assertEquals(4, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertEquals("1100002", model.getValue(group, row(TaxKeys.SEARCH_RESULT_TABLE, 1), TaxKeys.SECURITY_NUMBER));
		assertEquals("CH - Zug", model.getValue(group, row(TaxKeys.SEARCH_RESULT_TABLE, 1), TaxKeys.COUNTRY_AND_CITY));
		// The four hits collapse into one institution row whose instrument subtable holds the same
		// four rows, the last a derivative.
		assertEquals(1, rows(TaxKeys.SEARCH_RESULT_INSTITUTION_TABLE));
		DataContext institution = row(TaxKeys.SEARCH_RESULT_INSTITUTION_TABLE, 0);
		assertEquals("Alpenfirn Holding AG", model.getValue(group, institution, TaxKeys.SEARCH_RESULT_INSTITUTION_IDENTIFIER));
		TableNode instruments = (TableNode) model.getNode(TaxKeys.SEARCH_RESULT_INSTRUMENT_SUBTABLE);
		assertEquals(4, instruments.size(group, institution));
		assertEquals("Derivative", model.getValue(group, instruments.getEntryContext(group, institution, 3),
				TaxKeys.SEARCH_RESULT_INSTRUMENT_TYPE_LOCALIZED));
		assertNull(get(TaxKeys.SELECTED_SECURITY));
	}

	/**
	 * Before the run, online search is switched off, and the run turns it back on; once the
	 * performed flag is set, the action no longer reports a search as running.
	 */
	@Test
	void conditionalSearchSearchesOnAFilterAndIsMarkedPerformed() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "seeblick");
		set(TaxKeys.IS_ONLINE_SEARCH_ALLOWED, Boolean.FALSE);
		ConditionalSearchAction action = new ConditionalSearchAction();
		assertTrue(action.isSearchRunning(model, group, DataContexts.GLOBAL));
		assertTrue(run(action, DataContexts.GLOBAL).isSuccess());
		assertEquals(3, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertEquals(Boolean.TRUE, get(TaxKeys.CONDITIONAL_SEARCH_PERFORMED));
		assertEquals(Boolean.TRUE, get(TaxKeys.IS_ONLINE_SEARCH_ALLOWED));
		assertFalse(action.isSearchRunning(model, group, DataContexts.GLOBAL));
		assertNotNull(action.getResultMessage(model, DataContexts.GLOBAL));
	}

	/**
	 * Sets the same two flags as the conditional search, yet fills no rows and yields no result
	 * message.
	 */
	@Test
	void prepareSearchNeverSearches() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "seeblick");
		set(TaxKeys.IS_ONLINE_SEARCH_ALLOWED, Boolean.FALSE);
		PrepareSearchAction action = new PrepareSearchAction();
		assertTrue(run(action, DataContexts.GLOBAL).isSuccess());
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertEquals(Boolean.TRUE, get(TaxKeys.CONDITIONAL_SEARCH_PERFORMED));
		assertEquals(Boolean.TRUE, get(TaxKeys.IS_ONLINE_SEARCH_ALLOWED));
		assertNull(action.getResultMessage(model, DataContexts.GLOBAL));
	}

	/**
	 * The id filter gives a single hit that is selected at once, so the clear must also drop the
	 * selection and both additional-info values.
	 */
	@Test
	void clearSearchResetsFiltersFlagsAndResult() throws Exception {
		set(TaxKeys.FILTER_SECURITY_ID, "2200001");
		search();
		set(TaxKeys.FILTER_CURRENCY, "CHF");
		set(TaxKeys.INCLUDE_SHARES, Boolean.FALSE);
		set(TaxKeys.INCLUDE_FONDS, Boolean.FALSE);
		set(TaxKeys.ALLOW_FONDS, Boolean.FALSE);
		assertTrue(run(new ClearSearchAction(), DataContexts.GLOBAL).isSuccess());
		// After the clear, INCLUDE_SHARES is back to TRUE, while INCLUDE_FONDS stays FALSE;
		// ALLOW_FONDS was set to FALSE beforehand.
		assertEquals(Boolean.TRUE, get(TaxKeys.INCLUDE_SHARES));
		assertEquals(Boolean.FALSE, get(TaxKeys.INCLUDE_FONDS));
		assertNull(get(TaxKeys.FILTER_SECURITY_ID));
		assertNull(get(TaxKeys.FILTER_CURRENCY));
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertNull(get(TaxKeys.SELECTED_SECURITY));
		assertNull(get(TaxKeys.ADDITIONAL_INFO));
		assertNull(get(TaxKeys.ADDITIONAL_INFO_WITHOUT_KIND));
	}

	@Test
	void markValorSelectsTheRowAndBuildsItsAdditionalInfo() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		// Marking runs on the row context, not the global one.
		assertTrue(run(new MarkValorAction(), row(TaxKeys.SEARCH_RESULT_TABLE, 1)).isSuccess());
		assertEquals("1100002", get(TaxKeys.SELECTED_SECURITY));
		assertEquals("Partizipationsschein\nPS CHF 0.10\nDividend paid out of capital contribution reserves",
				get(TaxKeys.ADDITIONAL_INFO_WITHOUT_KIND));
		// The full info is the kind line "Share" followed by the info without the kind.
		assertEquals("Share\n" + get(TaxKeys.ADDITIONAL_INFO_WITHOUT_KIND), get(TaxKeys.ADDITIONAL_INFO));
	}

	@Test
	void markAndUnmarkValorFromInstitution() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "seeblick");
		search();
		DataContext institution = row(TaxKeys.SEARCH_RESULT_INSTITUTION_TABLE, 0);
		// Instrument row 2 of the first institution under "seeblick" carries security 2200003;
		// unmarking then needs only the global context.
		DataContext instrument = ((TableNode) model.getNode(TaxKeys.SEARCH_RESULT_INSTRUMENT_SUBTABLE))
				.getEntryContext(group, institution, 2);
		assertTrue(run(new MarkValorFromInstitutionAction(), instrument).isSuccess());
		assertEquals("2200003", get(TaxKeys.SELECTED_SECURITY));
		assertTrue(run(new UnmarkValorFromInstitutionAction(), DataContexts.GLOBAL).isSuccess());
		assertNull(get(TaxKeys.SELECTED_SECURITY));
	}

	@Test
	void switchingTheSearchModeClearsTheResult() throws Exception {
		set(TaxKeys.FILTER_SECURITY_ID, "2200001");
		search();
		assertEquals("2200001", get(TaxKeys.SELECTED_SECURITY));
		set(TaxKeys.IS_ONLINE, Boolean.TRUE);
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertNull(get(TaxKeys.SELECTED_SECURITY));
		assertNull(get(TaxKeys.ADDITIONAL_INFO));
	}

	// --- the rules and error paths the jobs rest on ---

	@Test
	void emptyResultMessageDependsOnWhereTheSearchRuns() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		// Wraps the real database, so every call except search is delegated, and search returns
		// null, testing the no-result path with the legends and mode unchanged.
		SearchAction noResult = new SearchAction() {
			@Override
			protected ISecuritiesDB getSecuritiesDB(ConfigurableModel pModel, ValidityGroup pGroup) {
				ISecuritiesDB db = super.getSecuritiesDB(pModel, pGroup);
				return new ISecuritiesDB() {
					public SearchResult search(SecurityFilter filter) {
						return null;
					}

					public boolean isOnline() {
						return db.isOnline();
					}

					public boolean hasLegends() {
						return db.hasLegends();
					}

					public List<Legend> getLegends(String securityNumber) {
						return db.getLegends(securityNumber);
					}
				};
			}
		};
		assertEquals("emptyOfflineSearchResult.local", key(run(noResult, DataContexts.GLOBAL)));
		// A null result also empties the table filled by the search before.
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
		set(TaxKeys.FILTER_SECURITY_NAME, "nothing like this");
		assertEquals("emptyOfflineSearchResult.local", key(search()));
		set(TaxKeys.RUN_ON_CLIENT, Boolean.FALSE);
		assertEquals("emptyOfflineSearchResult.web", key(search()));
		set(TaxKeys.IS_ONLINE_SEARCH_ALLOWED, Boolean.FALSE);
		assertEquals("emptyOnlineSearchResult", key(search()));
		set(TaxKeys.IS_ONLINE_SEARCH_ALLOWED, Boolean.TRUE);
		System.setProperty("ictax.online.url", DATA);
		set(TaxKeys.IS_ONLINE, Boolean.TRUE);
		// An online search with no hit still counts as success and carries the online empty-result
		// key.
		ActionResult result = search();
		assertTrue(result.isSuccess());
		assertEquals("emptyOnlineSearchResult", key(result));
	}

	@Test
	void cutResultTellsTotalAndShownCount() throws Exception {
		// With a limit of 2, the four "alpenfirn" hits are cut: the arguments are the total, 4,
		// then the count shown, 2, and only two rows are kept.
		System.setProperty("ictax.maxResults", "2");
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		Message message = search().getMessages().get(0);
		assertEquals("discardedSearchResults.offline", message.getKey());
		assertArrayEquals(new Object[] { 4, 2 }, message.getArgs());
		assertEquals(2, rows(TaxKeys.SEARCH_RESULT_TABLE));
	}

	@Test
	void singleHitIsSelectedAtOnce() throws Exception {
		set(TaxKeys.FILTER_ISIN_NUMBER, "CH2200000031");
		ActionResult result = search();
		assertEquals(ActionResult.Mode.OK, result.getMode());
		assertEquals("2200003", get(TaxKeys.SELECTED_SECURITY));
		assertEquals("Fund\nFondsleitung\nClass A units\nDistributing class\nIncome reinvested in 2022 is taxable\n(IUP)",
				get(TaxKeys.ADDITIONAL_INFO));
		// The same single hit with the proceed parameter set to "true" changes the mode from OK to
		// PROCEED.
		assertEquals(ActionResult.Mode.PROCEED, search(SearchAction.PARAM_PROCEED_ON_SINGLE_RESULT, "true").getMode());
	}

	@Test
	void invalidFilterStopsTheSearchAndKeepsTheRows() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		set(TaxKeys.FILTER_EMISSION_YEAR, "20x1");
		// The ConstraintsException's message is the text key, as the console's error path relies
		// on.
		assertEquals("invalidSearchFilter", assertThrows(ConstraintsException.class, this::search).getMessage());
		set(TaxKeys.FILTER_EMISSION_YEAR, null);
		set(TaxKeys.FILTER_SECURITY_NAME, null);
		set(TaxKeys.INCLUDE_DEVTS, Boolean.FALSE);
		set(TaxKeys.INCLUDE_BONDS, Boolean.FALSE);
		// With no name filter and two instrument kinds excluded the search is still rejected, and
		// the four rows from the earlier search remain.
		assertThrows(ConstraintsException.class, this::search);
		assertEquals(4, rows(TaxKeys.SEARCH_RESULT_TABLE));
		set(TaxKeys.INCLUDE_BONDS, Boolean.TRUE);
		assertTrue(search().isSuccess());
		// Including bonds again lets the unfiltered search through, giving eight rows.
		assertEquals(8, rows(TaxKeys.SEARCH_RESULT_TABLE));
		System.setProperty("ictax.online.url", DATA);
		set(TaxKeys.IS_ONLINE, Boolean.TRUE);
		// The same filters are rejected again once the search runs online.
		assertThrows(ConstraintsException.class, this::search);
	}

	@Test
	void onlineSearchWithoutOnlineDatabaseFails() {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		set(TaxKeys.IS_ONLINE, Boolean.TRUE);
		// With ictax.online.url unset there is no online database, and online mode fails with the
		// key "nodb" instead of returning a result.
		assertEquals("nodb", assertThrows(ActionExecutionException.class, this::search).getKey());
	}

	@Test
	void unreadableOfflineDataKeepsTheRows() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		// A missing offline file makes the result unsuccessful with "dberror", and the rows of the
		// previous search stay.
		System.setProperty("ictax.offline.url", "target/no-such-securities.csv");
		ActionResult result = search();
		assertFalse(result.isSuccess());
		assertEquals("dberror", key(result));
		assertEquals(4, rows(TaxKeys.SEARCH_RESULT_TABLE));
	}

	@Test
	void unreachableOnlineServiceSwitchesToOffline() throws Exception {
		System.setProperty("ictax.online.url", DATA);
		set(TaxKeys.IS_ONLINE, Boolean.TRUE);
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		// The online rows come from the same file, so row 3 of the "alpenfirn" search is described
		// as the holding.
		assertEquals("Alpenfirn Holding AG", model.getValue(group, row(TaxKeys.SEARCH_RESULT_TABLE, 3), TaxKeys.DESCRIPTION));
		System.setProperty("ictax.online.url", "target/no-such-service.csv");
		// Unlike the offline error, an unreachable online service switches IS_ONLINE to FALSE and
		// empties the result.
		ActionResult result = search();
		assertFalse(result.isSuccess());
		assertEquals("ictaxerror", key(result));
		assertEquals(Boolean.FALSE, get(TaxKeys.IS_ONLINE));
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
	}

	@Test
	void conditionalSearchSkipsBlankFiltersAndCanBeSilent() throws Exception {
		// Runs as server with the silent parameter, and a name filter of blanks plus a currency
		// yields no search and no rows. Online search stays disallowed here, whereas the earlier
		// conditional search turned it on, and there is no result message.
		System.setProperty("ictax.server", "true");
		set(TaxKeys.IS_ONLINE_SEARCH_ALLOWED, Boolean.FALSE);
		set(TaxKeys.FILTER_SECURITY_NAME, "  ");
		set(TaxKeys.FILTER_CURRENCY, "CHF");
		ConditionalSearchAction action = new ConditionalSearchAction();
		assertTrue(run(action, DataContexts.GLOBAL, ConditionalSearchAction.PARAM_SILENT, "true").isSuccess());
		assertEquals(0, rows(TaxKeys.SEARCH_RESULT_TABLE));
		assertEquals(Boolean.FALSE, get(TaxKeys.IS_ONLINE_SEARCH_ALLOWED));
		assertNull(action.getResultMessage(model, DataContexts.GLOBAL));
	}

	@Test
	void legendsAreAskedOnlyWhenTheRowHasNone() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		DataContext row = row(TaxKeys.SEARCH_RESULT_TABLE, 1);
		set(row, TaxKeys.LEGENDS, "Own note");
		run(new MarkValorAction(), row);
		assertEquals("Share\nPartizipationsschein\nPS CHF 0.10\nOwn note", get(TaxKeys.ADDITIONAL_INFO));
		set(row, TaxKeys.LEGENDS, null);
		run(new MarkValorAction(), row);
		assertEquals("Dividend paid out of capital contribution reserves", model.getValue(group, row, TaxKeys.LEGENDS));
	}

	@Test
	void kindAppendixIsDroppedWhenItRepeatsTheKind() throws Exception {
		set(TaxKeys.FILTER_SECURITY_NAME, "alpenfirn");
		search();
		// Rows 0 and 2 of the "alpenfirn" result pin the exact three lines built for a share and
		// for a bond, the kind line first.
		run(new MarkValorAction(), row(TaxKeys.SEARCH_RESULT_TABLE, 0));
		assertEquals("Share\nNamenaktie\nNamenaktie CHF 1.00", get(TaxKeys.ADDITIONAL_INFO));
		run(new MarkValorAction(), row(TaxKeys.SEARCH_RESULT_TABLE, 2));
		assertEquals("Bond\nStraight bond\nBond 1.25% 2019-2027", get(TaxKeys.ADDITIONAL_INFO));
	}

}
