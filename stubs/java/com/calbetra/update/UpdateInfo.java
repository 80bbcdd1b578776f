/*
 * Stand-in for the model engine's update record (the engine cannot be had): handed through every
 * change of one user step; nothing here reads it.
 */
package com.calbetra.update;

public class UpdateInfo {
}
