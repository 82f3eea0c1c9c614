/*
 * Accepts a non-null string that, trimmed, is neither empty nor "null" or "(null)", ignoring case.
 */
package com.jalnelin.util;

public class StringUtil {
	
	public static boolean isValid(String string) {
		if (string != null) {
			string = string.trim();
			if(!string.equals("") && !string.equalsIgnoreCase("null") && !string.equalsIgnoreCase("(null)")) {
				return true;
			}
		}
		return false;
	}
}
