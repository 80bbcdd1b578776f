/*
 * Stand-in for the model engine's change function result (the engine cannot be had).
 */
package com.calbetra.model.action;

public class ChangeResult {
}
