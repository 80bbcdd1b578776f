/*
 * Stand-in for the platform's collection helpers (the platform cannot be had).
 */
package com.calbetra.util;

import java.util.Collection;

public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** @return The size of the collection, 0 for null */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}

}
