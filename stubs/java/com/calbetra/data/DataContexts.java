/*
 * Stand-in for the model engine's well-known contexts (the engine cannot be had).
 */
package com.calbetra.data;

public final class DataContexts {

	/** The context of every value outside a table row. */
	public static final DataContext GLOBAL = new DataContext("global");

	private DataContexts() {
	}

}
