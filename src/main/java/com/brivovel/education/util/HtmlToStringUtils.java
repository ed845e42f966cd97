/*
 * Converts an HTML fragment to one line of plain text.
 */
package com.brivovel.education.util;

import android.text.Html;

public class HtmlToStringUtils {
	/**
	 * Plain text of an HTML fragment: tags dropped, entities decoded, blank runs collapsed. Null
	 * gives an empty string.
	 */
	public static String htmlToStr(String html) {
		if (html == null) {
			return "";
		}
		String text = Html.fromHtml(html).toString();
		// No-break spaces and the object-replacement characters left where images were become
		// ordinary spaces before whitespace runs collapse. "a&nbsp;&nbsp; b" becomes "a b".
		return text.replace('\u00a0', ' ').replace('\ufffc', ' ').replaceAll("\\s+", " ").trim();
	}
}
