/*
 * Stand-in for the model engine's view action (the engine cannot be had): something the view does
 * after an action; there is no view here.
 */
package com.calbetra.model.adapter.response;

public interface IViewAction {
}
