/*
 * Stand-in for the model engine's data context (the engine cannot be had): the global context or
 * one table row; the model keeps values and nested rows per context.
 */
package com.calbetra.data;

public class DataContext {

	private final String name;

	public DataContext(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
