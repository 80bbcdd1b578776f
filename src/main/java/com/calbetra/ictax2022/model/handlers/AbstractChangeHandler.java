package com.calbetra.ictax2022.model.handlers;

import com.calbetra.data.GroupContext;
import com.calbetra.ictax2022.TaxKeys;
import com.calbetra.model.ConfigurableModel;
import com.calbetra.model.ValueNode;
import com.calbetra.model.extension.IChangeFunction;
import com.calbetra.securities.model.SecuritiesKeys;
import com.calbetra.update.UpdateInfo;

import java.util.Map;

/**
 * base class for change handler offers generic method to set a value
 */
public abstract class AbstractChangeHandler implements
    IChangeFunction {
  /**
   * Keys come from a fixed TaxKeys instance created per handler, not from the model.
   */
  private SecuritiesKeys keys;

  public AbstractChangeHandler() {
    keys = new TaxKeys();
  }

  protected Object getNodeValue(final ConfigurableModel pModel,
      final GroupContext pContext,
      final String pNode) {
    try {
      // A missing node, a node that is not a ValueNode, or a failed read is logged and returns
      // null, so callers cannot tell these from a stored null.
      return ((ValueNode) pModel.getNode(pNode)).getValue(pContext.getGroup(),
          pContext.getContext());
    } catch (final Exception e) {
      getLogger().error("Error getting value for {} {}", pNode, pContext, e);

      return null;
    }
  }

  /**
   * set value at currently selected context
   *
   * @param pModel
   *          The model to set the value in.
   * @param pContext
   *          The group and context to set the value at.
   * @param pNode
   *          The node to set the value to.
   * @param pValue
   *          The value to set.
   * @param pUpdateInfo
   *          The update information.
   */
  protected void setNodeValue(final ConfigurableModel pModel,
      final GroupContext pContext,
      final String pNode, final Object pValue, final UpdateInfo pUpdateInfo) {
    // Failures are logged only; the caller continues as if the value had been set.
    try {
      ((ValueNode) pModel.getNode(pNode)).updateValue(pContext.getGroup(),
          pContext.getContext(), pValue, pUpdateInfo, ValueNode.UpdateMode.INTERNAL);
    } catch (final Exception e) {
      getLogger().error("Error setting value for {} {}", pNode, pContext, e);
    }
  }

  protected SecuritiesKeys getKeys() {
    return keys;
  }

  /**
   * Parameters are ignored and accepted, so a configuration can pass any values.
   */
  @Override
  public void setParameters(final Map<String, String> pParams) {
    // ignore parameters
  }

  @Override
  public boolean checkParameters(final Map<String, String> pParams) {
    return true;
  }
}
