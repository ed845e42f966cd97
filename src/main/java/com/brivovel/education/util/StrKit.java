/*
 * Holds one helper that tests whether text has any non-whitespace content.
 */
package com.brivovel.education.util;

public class StrKit {
	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
