/*
 * Defines the app's custom maps permission name as a string constant.
 */
package com.jalnelin;

public final class Manifest {

	public static final class permission {
		public static final String MAPS_RECEIVE = "com.jalnelin.permission.MAPS_RECEIVE";
	}
}
