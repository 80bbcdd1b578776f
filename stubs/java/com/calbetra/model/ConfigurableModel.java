/*
 * Stand-in for the model engine's model (the engine cannot be had). It loads a model definition, a
 * properties file with entries per node key: KEY.table=true (a table), KEY.enum=A,B (enum values,
 * text keys alike), KEY.initial=VALUE (true and false become Booleans) and KEY.changeFunction=CLASS.
 * Keys it does not list are plain value nodes. Values are kept per validity group and context;
 * a table keeps the list of its row contexts as its value in the parent context.
 */
package com.calbetra.model;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataContexts;
import com.calbetra.data.GroupException;
import com.calbetra.data.ValidityGroup;
import com.calbetra.model.constraints.EnumConstraints;
import com.calbetra.model.enumeration.EnumEntry;
import com.calbetra.model.extension.IChangeFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ConfigurableModel {

	private final Properties definition = new Properties();

	private final Map<String, Node> nodes = new HashMap<>();

	private final Map<ValidityGroup, Map<DataContext, Map<String, Object>>> data = new HashMap<>();

	/**
	 * Loads the definition from a class path resource and sets up the change functions it names.
	 */
	public ConfigurableModel(String definitionResource) throws IOException {
		try (InputStream in = ConfigurableModel.class.getResourceAsStream(definitionResource)) {
			if (in == null) {
				throw new IOException("Model definition not found: " + definitionResource);
			}
			definition.load(in);
		}
		for (String name : definition.stringPropertyNames()) {
			if (name.endsWith(".changeFunction")) {
				String key = name.substring(0, name.length() - ".changeFunction".length());
				try {
					IChangeFunction function = (IChangeFunction) Class.forName(definition.getProperty(name))
							.getDeclaredConstructor().newInstance();
					Map<String, String> parameters = new HashMap<>();
					if (!function.checkParameters(parameters)) {
						throw new IOException("Invalid parameters for the change function of " + key);
					}
					function.setParameters(parameters);
					((ValueNode) getNode(key)).addChangeFunction(function);
				} catch (ReflectiveOperationException e) {
					throw new IOException("Cannot create the change function of " + key, e);
				}
			}
		}
	}

	public Node getNode(String key) {
		return nodes.computeIfAbsent(key, k -> Boolean.parseBoolean(definition.getProperty(k + ".table"))
				? new TableNode(this, k) : new ValueNode(this, k));
	}

	public Object getValue(ValidityGroup group, DataContext context, String key) {
		return ((ValueNode) getNode(key)).getValue(group, context);
	}

	/**
	 * @return The values set in the context, sorted by key; a table's value is its list of row
	 *         contexts
	 */
	public Map<String, Object> getValues(ValidityGroup group, DataContext context) {
		return new TreeMap<>(values(group, context));
	}

	/** The values of a context; a group's global context starts with the initial values. */
	Map<String, Object> values(ValidityGroup group, DataContext context) {
		if (group == null) {
			throw new GroupException("No validity group");
		}
		Map<String, Object> values = data.computeIfAbsent(group, g -> {
			Map<DataContext, Map<String, Object>> contexts = new HashMap<>();
			Map<String, Object> global = new HashMap<>();
			for (String name : definition.stringPropertyNames()) {
				if (name.endsWith(".initial")) {
					String key = name.substring(0, name.length() - ".initial".length());
					global.put(key, initialValue(key));
				}
			}
			contexts.put(DataContexts.GLOBAL, global);
			return contexts;
		}).get(context);
		if (values == null) {
			throw new ContextException("Unknown context " + context);
		}
		return values;
	}

	/** @return The value of the key as the definition gives it, null if it gives none */
	Object initialValue(String key) {
		String value = definition.getProperty(key + ".initial");
		return "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value;
	}

	EnumConstraints getConstraints(String key) {
		String values = definition.getProperty(key + ".enum");
		if (values == null) {
			return null;
		}
		List<EnumEntry> entries = new ArrayList<>();
		for (String value : values.split(",")) {
			entries.add(new EnumEntry(value.trim(), value.trim()));
		}
		return new EnumConstraints(key, entries);
	}

	DataContext createContext(ValidityGroup group, String name) {
		DataContext context = new DataContext(name);
		data.get(group).put(context, new HashMap<>());
		return context;
	}

	/** Forgets a row context and, with it, the rows of its nested tables. */
	void removeContext(ValidityGroup group, DataContext context) {
		for (Object value : data.get(group).remove(context).values()) {
			if (value instanceof List) {
				for (Object row : (List<?>) value) {
					removeContext(group, (DataContext) row);
				}
			}
		}
	}

}
