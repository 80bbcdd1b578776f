/*
 * Reacts to a value change by clearing the search result table and resetting the selected security
 * id and the additional info, all within the group and context of the change. Lookup and context
 * errors are logged and ignored.
 */
package com.calbetra.ictax2022.model.handlers;

import com.calbetra.data.ChangeData;
import com.calbetra.data.GroupContext;
import com.calbetra.data.GroupException;
import com.calbetra.model.ContextException;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.TableNode;
import com.calbetra.model.ValueNode;
import com.calbetra.model.action.ChangeResult;
import com.calbetra.update.UpdateInfo;

public class SearchOnlineHandler extends AbstractChangeHandler {
  @Override
  public ChangeResult invoke(final ValueNode pNode, final ChangeData pData,
      final UpdateInfo pUpdateInfo) {
    try {
      final ConfigurableModel model = pNode.getModel();
      final TableNode results = (TableNode) model.getNode(getKeys().getSearchResult());
      final GroupContext ctxt = pData.getGroupContext();

      // clear rows
      results.clearAll(ctxt.getGroup(),
          ctxt.getContext(), pUpdateInfo);

      // reset selected security id
      setNodeValue(model, ctxt,
          getKeys().getSelectedSecurityId(), null, pUpdateInfo);

      // reset additional info
      setNodeValue(model, ctxt,
          getKeys().getAdditionalInfo(), null, pUpdateInfo);
    } catch (ContextException | GroupException e) {
      getLogger().error("#invoke: error", e);
    } catch (final ClassCastException e) {
      // The cast comes before both value resets, so when the key names no TableNode neither value
      // is reset.
      getLogger().error("#invoke: {} is not a table", getKeys().getSearchResult(), e);
    }

    // Returns null in every case, after success and after a logged error alike.
    return null;
  }
}
