/*
 * Runs a securities search from the filter flags held in the model and writes the hits into two
 * tables: a flat result table with one row per security, and an institution table whose rows each
 * hold a nested table of that institution's securities. Both tables are resized in place by
 * trimming or appending rows at the end, then overwritten row by row. A database failure returns a
 * failed result, while connection and runtime failures also clear the online flag and the result
 * table. When a single-result context and a version descriptor both exist, the security details
 * are filled in too and the action mode comes from a parameter.
 */
package com.calbetra.ictax2022.model.actions;

import com.calbetra.core.version.VersionDescriptor;
import com.calbetra.core.version.VersionRegistry;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataContexts;
import com.calbetra.data.ValidityGroup;
import com.calbetra.data.GroupException;
import com.calbetra.message.base.Message;
import com.calbetra.message.base.Messages;
import com.calbetra.message.base.ResultMessage;
import com.calbetra.message.base.TextMessage;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.ContextException;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.TableNode;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.model.action.ActionExecutionDescriptor;
import com.calbetra.model.action.ActionResult;
import com.calbetra.model.adapter.response.IViewAction;
import com.calbetra.securities.DBException;
import com.calbetra.securities.ISecuritiesDB;
import com.calbetra.securities.Institution;
import com.calbetra.securities.SearchResult;
import com.calbetra.securities.Security;
import com.calbetra.securities.SecurityFilter;
import com.calbetra.securities.SecurityTypes;
import com.calbetra.securities.model.SecuritiesKeys;
import com.calbetra.securities.onlinedb.ICTaxConnectionException;
import com.calbetra.update.UpdateInfo;
import com.calbetra.util.CollectionUtil;
import com.calbetra.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchAction extends AbstractICTAXAction {

  /**
   * Action parameter read by getResultAction; only the text true, in any letter case, makes the
   * action proceed after a single result has been filled in.
   */
  public static final String PARAM_PROCEED_ON_SINGLE_RESULT = "proceedOnSingleResult";

  /**
   * Checks the search criteria and performs the search, fills the search result and institution
   * tables with the result and adds a message if the result is empty or has been cut.
   */
  @Override
  public ActionExecutionDescriptor execute(final ConfigurableModel pModel, final ValidityGroup pGroup, final DataContext pContext,
      final UpdateInfo pUpdateInfo, final Locale pLocale)
      throws ConstraintsException, ActionExecutionException {
    final ISecuritiesDB db = getSecuritiesDB(pModel, pGroup);

    if (db == null) {
      // The nodb key is thrown before any model state is touched, so both tables keep their
      // previous content.
      throw new ActionExecutionException("nodb", (Object[]) null);
    }

    // generate securities filter
    final SecurityFilter filter = createSearchFilter(pModel, pGroup, DataContexts.GLOBAL);

    // perform search
    SearchResult result = null;
    // Three failure paths leave here before the tables are updated: a DBException returns a failed
    // result with the dberror message, while connection errors and any runtime exception go
    // through handleOnlineError, which also resets the online flag.
    try {
      result = db.search(filter);
    } catch (final DBException e) {
      getLogger().error("DB error", e);
      return new ActionExecutionDescriptor(new ActionResult(false,
          new ResultMessage("dberror", Messages.Button.OK)), new IViewAction[0]);
    } catch (final ICTaxConnectionException e) {
      getLogger().error("Online search not accessible/available", e);
      return handleOnlineError(pModel, pGroup, pUpdateInfo, pLocale);
    } catch (final RuntimeException e) {
      // runtime failures of the search are handled like connection errors
      getLogger().error("Online search failed", e);
      return handleOnlineError(pModel, pGroup, pUpdateInfo, pLocale);
    }
    // successful result; messages are added below
    final ActionResult returnObject = new ActionResult(true);

    // A null result and an empty list are treated the same, and this branch always picks a message
    // key; a non-empty but truncated result instead gets a discardedSearchResults message suffixed
    // online or offline, with the total count and the number of kept securities as arguments, e.g.
    // 250 found and 100 kept.
    if (result == null
        || CollectionUtil.size(result.getSecurities()) == 0) {
      String sMsgKey = null;

      // The online wording is used when the database is online or when online search is not
      // allowed as a literal TRUE; only an offline database with online search allowed gets
      // offline wording, chosen by runOnClient, e.g. offline database, online allowed, runOnClient
      // TRUE gives emptyOfflineSearchResult.local.
      if (db.isOnline()
          || !Boolean.TRUE.equals(getNodeValue(pModel, pGroup, DataContexts.GLOBAL,
              getKeys().getIsOnlineSearchAllowed()))) {
        sMsgKey = "emptyOnlineSearchResult";
      } else {
        // offline search did not find anything
        if (Boolean.TRUE.equals(getNodeValue(pModel, pGroup, DataContexts.GLOBAL, "runOnClient"))) {
          sMsgKey = "emptyOfflineSearchResult.local";
        } else {
          sMsgKey = "emptyOfflineSearchResult.web";
        }
      }

      if (sMsgKey != null) {
        returnObject.addMessage(new ResultMessage(sMsgKey, Messages.Button.NONE));
      }
    } else if (result.isTruncated()) {
      // show info that results have been discarded
      returnObject.addMessage(new ResultMessage(Messages.Button.NONE,
          "discardedSearchResults." + (db.isOnline() ? "online" : "offline"),
          new Object[]{result.getTotalCount(), result.getSecurities().size()}));
    }

    // fill result in model
    updateResultRows(pModel, pGroup, DataContexts.GLOBAL,
        result == null ? null : result.getSecurities(), pUpdateInfo, pLocale);

    // update institution results
    updateInstitutionRows(pModel, pGroup, DataContexts.GLOBAL,
        groupByInstitution(result == null ? null : result.getSecurities()), pUpdateInfo, pLocale);

    // already selected?
    final DataContext singleResultContext = getSingleResultContext(pModel, pGroup);

    // Both tables are already filled here; without a single-result context the action ends
    // successfully with the mode left as constructed and no detail fields written.
    if (singleResultContext == null) {
      return new ActionExecutionDescriptor(returnObject, new IViewAction[]{});
    }

    // no version descriptor - we cannot select a row
    final VersionDescriptor versionDescriptor = getVersionDescriptor();

    // Without a version descriptor the search still succeeds, but only the tables are updated and
    // the mode is not changed.
    if (versionDescriptor == null) {
      return new ActionExecutionDescriptor(returnObject, new IViewAction[]{});
    }

    // show result in details screen
    updateSecurityFields(versionDescriptor, db, pModel, pGroup, singleResultContext, pUpdateInfo,
        pLocale);

    // decide how to continue after the single result has been filled in
    returnObject.setMode(getResultAction());

    // Reached only after updateSecurityFields ran and the mode was set from getResultAction.
    return new ActionExecutionDescriptor(returnObject, new IViewAction[]{});
  }

  /**
   * Returns the result action, either {@link ActionResult.Mode#PROCEED} or
   * {@link ActionResult.Mode#OK}
   */
  protected ActionResult.Mode getResultAction() {
    // parseBoolean gives false for null or any text other than true, so a missing parameter yields
    // mode OK.
    return Boolean.parseBoolean(getParameter(PARAM_PROCEED_ON_SINGLE_RESULT))
        ? ActionResult.Mode.PROCEED
        : ActionResult.Mode.OK;
  }

  /** Handles a failed online search: resets the online flag and clears the result. */
  protected ActionExecutionDescriptor handleOnlineError(final ConfigurableModel pModel, final ValidityGroup pGroup,
      final UpdateInfo pUpdateInfo, final Locale pLocale) {
    // reset online flag
    setNodeValue(pModel, pGroup, DataContexts.GLOBAL,
        getKeys().getIsOnline(), Boolean.FALSE, pUpdateInfo);

    // clear result
    updateResultRows(pModel, pGroup, DataContexts.GLOBAL, null, pUpdateInfo, pLocale);

    // By now the online flag is FALSE, so isOnlineSearch and the next createSearchFilter call take
    // the offline branch; the institution table is not touched here and keeps its previous rows.
    final ActionResult returnObject = new ActionResult(false,
        new ResultMessage("ictaxerror", Messages.Button.OK));

    return new ActionExecutionDescriptor(returnObject, new IViewAction[]{});
  }

  /** Creates a filter from the search parameters in the model. */
  protected SecurityFilter createSearchFilter(final ConfigurableModel pModel, final ValidityGroup pGroup,
      final DataContext pContext)
      throws ConstraintsException {
    final SecuritiesKeys oKeys = getKeys();
    final SecurityFilter filter = new SecurityFilter();
    // Both stay false for online searches; offline they mirror the Devts and Bonds flags and reach
    // the validator as one combined flag.
    boolean addOffline = false;
    boolean addPrivate = false;

    // Both branches read the same four include flags, each counting as set only when its node
    // holds Boolean.TRUE; only the online branch marks the filter as online.
    if (isOnlineSearch(pModel, pGroup)) {
      filter.setIncludeShares(Boolean.TRUE.equals(
          getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeShares())));
      filter.setIncludeFonds(Boolean.TRUE.equals(
          getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeFonds())));
      filter.setIncludeDevts(
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeDevts())));
      filter.setIncludeBonds(
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeBonds())));

      filter.setOnline(true);
    } else {
      addPrivate =
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeDevts()));

      addOffline =
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeBonds()));

      filter.setIncludeShares(
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeShares())));
      filter.setIncludeFonds(
          Boolean.TRUE.equals(getNodeValue(pModel, pGroup, pContext, oKeys.getIncludeFonds())));
      filter.setIncludeDevts(addPrivate);
      filter.setIncludeBonds(addOffline);
    }

    // validate filter
    if (!SecurityFilter.Validator.isValid(filter, pModel, pGroup, pContext, oKeys,
        addPrivate || addOffline)) {
      // The exception aborts execute before the database is queried, so the tables keep their
      // previous content.
      getLogger().warn("Invalid search filter, cancelling search.");

      throw new ConstraintsException("invalidSearchFilter");
    }

    return filter;
  }

  /**
   * Fills result row with data from entity.
   */
  protected void updateResultRows(final ConfigurableModel pModel, final ValidityGroup pGroup, final DataContext pContext,
      final List<Security> pResult, final UpdateInfo pUpdateInfo,
      final Locale pLocale) {
    // Any exception, including a failed cast of the search-result node to TableNode, is logged and
    // swallowed, so a failure part way leaves the table partly resized or filled while execute
    // carries on.
    try {
      // process recordset
      final TableNode rowNode = (TableNode) pModel
          .getNode(
              getKeys().getSearchResult());
      final int iCount = rowNode.size(pGroup, pContext);
      // A positive difference means surplus rows and a negative one means missing rows; a null
      // list counts as zero, which empties the table.
      final int iDiffCount = iCount
          - (pResult == null ? 0
              : pResult.size());

      // process insertion, deletion of rows
      if (iDiffCount > 0) {
        // remove rows
        for (int i = iDiffCount; i > 0; --i) {
          // Deleting repeatedly at the index equal to the target size removes trailing rows: e.g.
          // 5 rows and 2 results give a difference of 3, and row 2 is deleted three times, leaving
          // rows 0 and 1.
          rowNode.deleteRow(pGroup, pContext,
              pResult == null ? 0 : pResult.size(), pUpdateInfo);
        }
      } else {
        // add rows
        for (int i = iDiffCount; i < 0; ++i) {
          // Inserting at the old row count appends: e.g. 2 rows and 5 results insert three times
          // at index 2, while existing rows keep their positions and are overwritten below.
          rowNode.insertRow(pGroup, pContext, iCount, pUpdateInfo);
        }
      }

      // modify rows
      final List<DataContext> rowContext = rowNode.getEntryContexts(pGroup, pContext);

      for (int i = 0; i < rowContext.size(); ++i) {
        // Row i is filled from security i; the resize above matches the row count to the list
        // size, and a null list leaves no rows, so pResult is not read then.
        fillValorRow(pResult.get(i), pModel, pGroup, rowContext.get(i), pUpdateInfo, pLocale);
      }
    } catch (final Exception e) {
      getLogger().error("Error updating results table", e);
    }
  }

  /**
   * Groups securities by their INSTITUTION_ID attribute rather than by Institution equality: each
   * security is matched against existing keys by linear scan, and the first Institution object
   * seen for an ID becomes the key. A null list yields an empty map. HashMap iteration order, not
   * search order, later decides the institution row order.
   */
  private Map<Institution, List<Security>> groupByInstitution(
      final List<Security> pResult) {
    final int iCount = pResult == null ? 0 : pResult.size();
    final Map<Institution, List<Security>> result =
        new HashMap<Institution, List<Security>>();

    for (int i = 0; i < iCount; i++) {
      final Security security = pResult.get(i);
      final Institution institution = security.getInstitution();
      boolean bFound = false;

      for (final Institution ins : result.keySet()) {
        if (ins.getAttribute("INSTITUTION_ID")
            .equals(
                institution.getAttribute("INSTITUTION_ID"))) {
          result.get(ins).add(security);

          bFound = true;
          break;
        }
      }

      // A new list starts only for an unseen ID, so each list holds at least one security and
      // securities keep their search order within an institution.
      if (!bFound) {
        final List<Security> valors = new ArrayList<Security>();

        valors.add(security);

        result.put(institution, valors);
      }
    }

    return result;
  }

  /**
   * Uses the same resize-then-overwrite scheme as updateResultRows with one row per map entry, but
   * each row also holds a nested instrument table resized against that institution's securities
   * within the row's context. Exceptions are logged and swallowed.
   */
  private void updateInstitutionRows(final ConfigurableModel pModel, final ValidityGroup pGroup,
      final DataContext pContext,
      final Map<Institution, List<Security>> pResult,
      final UpdateInfo pUpdateInfo,
      final Locale pLocale) {
    try {
      // process recordset
      final TableNode rowNode = (TableNode) pModel
          .getNode(
              getKeys()
                  .getSearchResultInstitution());
      final int iCount = rowNode.size(pGroup, pContext);
      final int iDiffCount = iCount
          - (pResult == null ? 0
              : pResult.size());

      // process insertion, deletion of rows
      if (iDiffCount > 0) {
        // remove rows
        for (int i = iDiffCount; i > 0; --i) {
          rowNode.deleteRow(pGroup, pContext,
              pResult == null ? 0 : pResult.size(), pUpdateInfo);
        }
      } else {
        // add rows
        for (int i = iDiffCount; i < 0; ++i) {
          rowNode.insertRow(pGroup, pContext, iCount, pUpdateInfo);
        }
      }

      // modify rows
      int i = 0;

      // Row i receives the i-th institution in map iteration order; the index is advanced by hand
      // at the end of the loop body.
      for (final Institution institution : pResult.keySet()) {
        final DataContext rowContext = rowNode.getEntryContext(pGroup, pContext, i);

        setNodeValue(pModel, pGroup,
            rowContext, getKeys()
                .getSearchResultInstitutionIdentifier(),
            institution.getAttribute("INSTITUTION_IDENTIFIER"), pUpdateInfo);
        setNodeValue(pModel, pGroup, rowContext,
            getKeys()
                .getSearchResultInstitutionIdentifierAppendix(),
            institution.getAttribute("INSTITUTION_IDENTIFIER_APPENDIX"), pUpdateInfo);
        setNodeValue(pModel, pGroup, rowContext,
            getKeys()
                .getSearchResultInstitutionCity(),
            institution.getAttribute("CITY"), pUpdateInfo);

        // The nested table is sized and addressed through rowContext, so each institution row
        // keeps its own instrument rows.
        final TableNode rowNodeValors = (TableNode) pModel
            .getNode(getKeys()
                .getSearchResultInstitutionInstrument());
        final List<Security> valors = pResult.get(institution);
        final int iValorCount = rowNodeValors.size(pGroup, rowContext);
        final int iValorDiffCount = iValorCount
            - (valors == null ? 0
                : valors.size());

        // process insertion, deletion of rows
        if (iValorDiffCount > 0) {
          // remove rows
          for (int j = iValorDiffCount; j > 0; --j) {
            // Same trailing-row removal as the outer table, e.g. 4 instrument rows and 1 security
            // delete at index 1 three times.
            rowNodeValors.deleteRow(pGroup, rowContext,
                valors == null ? 0 : valors.size(), pUpdateInfo);
          }
        } else {
          // add rows
          for (int j = iValorDiffCount; j < 0; ++j) {
            rowNodeValors.insertRow(pGroup, rowContext, iValorCount, pUpdateInfo);
          }
        }

        // modify rows
        int j = 0;

        for (final Security security : valors) {
          final DataContext valorRowContext = rowNodeValors.getEntryContext(pGroup, rowContext, j);

          setNodeValue(pModel, pGroup,
              valorRowContext, getKeys()
                  .getSearchResultInstitutionInstrumentSecurityNumber(),
              security.getAttribute("VALORNUMBER"), pUpdateInfo);
          // The type column holds the name localized for pLocale of the kind's string form.
          setNodeValue(pModel, pGroup,
              valorRowContext, getKeys()
                  .getSearchResultInstitutionInstrumentTypeLocalized(),
              SecurityTypes.getLocalizedName(security.getKind()
                  .toString(), pLocale),
              pUpdateInfo);
          j++;
        }

        i++;
      }
    } catch (final Exception e) {
      getLogger().error("Error updating results table", e);
    }
  }

  /**
   * Copies the data of a security into the nodes of the given result row.
   */
  protected void fillValorRow(final Security pSecurity, final ConfigurableModel pModel,
      final ValidityGroup pGroup, final DataContext pContext, final UpdateInfo pUpdateInfo,
      final Locale locale) {
    // convert information to the nodes inside the row
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getSecurityGroup(),
        pSecurity.getGroup(), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getSecurityKind(),
        pSecurity.getKind(), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getSecurityNumber(),
        pSecurity.getAttribute("VALORNUMBER"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getIsinNumber(),
        pSecurity.getAttribute("ISIN"), pUpdateInfo);
    // Online results show the INSTITUTION_IDENTIFIER attribute in the description column, offline
    // results the security's localized description; the online flag is read again for each row.
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getDescription(),
        isOnlineSearch(pModel, pGroup) ? pSecurity.getAttribute("INSTITUTION_IDENTIFIER")
            : pSecurity.getDescription(locale), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getInstrumentIdentifier(),
        pSecurity.getAttribute("INSTRUMENT_IDENTIFIER"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getInstrumentIdentifierAppendix(),
        pSecurity.getAttribute("INSTRUMENT_IDENTIFIER_APPENDIX"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getInstitutionIdentifierAppendix(),
        pSecurity.getAttribute("INSTITUTION_IDENTIFIER_APPENDIX"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext, getKeys().getLegends(), pSecurity.getLegends(locale),
        pUpdateInfo);
    // Country and city share one column, joined with a spaced dash.
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getCountryAndCity(),
        TextUtils.join(" - ", pSecurity.getAttribute("COUNTRY"),
            pSecurity.getAttribute("CITY")), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext, getKeys().getCurrency(),
        pSecurity.getAttribute("CURRENCY"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext, getKeys().getNominal(),
        pSecurity.getAttribute("NOMINAL_AMOUNT"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getInterest(),
        pSecurity.getAttribute("INTEREST"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getEmissionDate(),
        pSecurity.getAttribute("ISSUE_DATE"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getRedemptionDate(),
        pSecurity.getAttribute("REDEMPTION_DATE"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getTaxValue(),
        pSecurity.getAttribute("YEAR_END_PRICE"), pUpdateInfo);
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getTaxValueUnit(),
        pSecurity.getAttribute("YEAR_END_PRICE_UNIT"), pUpdateInfo);
    // The IUP flag comes from isIup rather than from a raw attribute.
    setNodeValue(pModel, pGroup, pContext,
        getKeys()
            .getIup(),
        pSecurity.isIup(), pUpdateInfo);
  }

  /**
   * Returns the message shown while the search is running.
   */
  @Override
  public Message getSearchRunningMessage(final ConfigurableModel pModel,
      final DataContext pContext) {
    return new TextMessage("searchRunning");
  }

  /** Returns whether the search is running for the given group. */
  @Override
  public boolean isSearchRunning(final ConfigurableModel pModel, final ValidityGroup pGroup,
      final DataContext pContext)
      throws GroupException, ContextException {
    // Reported as running when the group's version has a defined descriptor or the online flag
    // holds TRUE; either condition alone is enough.
    return hasDefinition(pGroup.getVersionId())
        || Boolean.TRUE.equals(pModel.getValue(pGroup, DataContexts.GLOBAL, this.getKeys()
            .getIsOnline()));
  }

  @SuppressWarnings("deprecation")
  protected boolean hasDefinition(final String versionId) {
    final VersionDescriptor version = VersionRegistry.getVersion(versionId);

    // An unknown version id gives a null descriptor and counts as not defined.
    return version != null && version.isDefined();
  }

  /**
   * Returns whether the search runs in online mode.
   *
   * @param pModel
   *          The model
   * @param pGroup
   *          The calling group
   * @return true if the online flag is set in the model
   */
  protected boolean isOnlineSearch(final ConfigurableModel pModel, final ValidityGroup pGroup) {
    // Only Boolean.TRUE counts; a null or non-Boolean value means offline.
    return Boolean.TRUE
        .equals(getNodeValue(pModel, pGroup, DataContexts.GLOBAL,
            getKeys().getIsOnline()));
  }
}
