/*
 * Holds shared values: the server base address, a mutable counter and fixed keys.
 */
package com.jalnelin.util;

public class ConstantsHelpers {

	public static final String URL_BASE = "http://shop.example/app/public/";
	public static int NUM_BAKC_PRESSED = 0;
	public static final int POSITION_LASTUPDATE = 0;
	public static final String RESULT = "result";
}
