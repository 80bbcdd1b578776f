package com.calbetra.ictax2022.model.actions;

import com.calbetra.data.Context;
import com.calbetra.data.Contexts;
import com.calbetra.data.Group;
import com.calbetra.data.GroupException;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.ContextException;
import com.calbetra.model.Model;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.model.action.ActionResponse;
import com.calbetra.update.UpdateInfo;

import java.util.Locale;

/**
 * Clears the selected security id.
 */
public class UnmarkValorFromInstitutionAction extends AbstractICTAXAction {
  /**
   * Resets the selected security id in the global context.
   */
  @Override
  public ActionResponse execute(final Model pModel, final Group pGroup, final Context pContext,
      final UpdateInfo pUpdateInfo, final Locale pLocale)
      throws GroupException, ContextException, ConstraintsException, ActionExecutionException {
    // reset the selected security
    setNodeValue(pModel, pGroup, Contexts.GLOBAL,
        getKeys()
            .getSelectedSecurityId(), null, pUpdateInfo);

    // Always succeeds; only the global selection is cleared and the result rows stay as they are.
    return new ActionResponse(true);
  }
}
