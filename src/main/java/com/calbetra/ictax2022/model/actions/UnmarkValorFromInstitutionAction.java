/*
 * Clears the selected security by writing null to its id in the global context, whatever context
 * the action was invoked with, and reports success.
 */
package com.calbetra.ictax2022.model.actions;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataContexts;
import com.calbetra.data.ValidityGroup;
import com.calbetra.data.GroupException;
import com.calbetra.model.ConstraintsException;
import com.calbetra.model.ContextException;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.action.ActionExecutionException;
import com.calbetra.model.action.ActionExecutionDescriptor;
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
  public ActionExecutionDescriptor execute(final ConfigurableModel pModel, final ValidityGroup pGroup, final DataContext pContext,
      final UpdateInfo pUpdateInfo, final Locale pLocale)
      throws GroupException, ContextException, ConstraintsException, ActionExecutionException {
    // reset the selected security
    setNodeValue(pModel, pGroup, DataContexts.GLOBAL,
        getKeys()
            .getSelectedSecurityId(), null, pUpdateInfo);

    // The result carries no messages or view actions, only the success flag.
    return new ActionExecutionDescriptor(true);
  }
}
