/*
 * Stand-in for the platform's runtime facts (the platform cannot be had): whether this runs on the
 * server, from the system property ictax.server.
 */
package com.calbetra.core;

public final class Platform {

	private Platform() {
	}

	public static boolean isServer() {
		return Boolean.getBoolean("ictax.server");
	}

}
