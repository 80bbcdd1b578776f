/*
 * Stand-in for the model engine's node (the engine cannot be had): one key of the model.
 */
package com.calbetra.model;

public abstract class Node {

	protected final ConfigurableModel model;

	protected final String key;

	protected Node(ConfigurableModel model, String key) {
		this.model = model;
		this.key = key;
	}

	public ConfigurableModel getModel() {
		return model;
	}

}
