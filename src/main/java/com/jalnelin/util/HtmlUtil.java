/*
 * Rewrites list markup into bullets and line breaks, and strips HTML to plain text with
 * Html.fromHtml.
 */
package com.jalnelin.util;

import android.text.Html;

import java.util.HashMap;
import java.util.Set;

public class HtmlUtil {
	
	public static String parseHtml(String s) {
		// Text starting with <ul> or <ol> gets indented bullets with no leading break; otherwise
		// each list opens with <br /> and each item with a tab.
		s = handleSource(s, getMap(s.trim().startsWith("<ul>") || s.trim().startsWith("<ol>")));
		return s;
	}

	public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

	private static String handleSource(String source, HashMap<String, String> hash) {
		String tmp;
		// Tabs are removed before replacement, so only the tab the <li> mapping inserts remains.
		source = source.replace("\t", "");
		tmp = source;
		Set<String> keys = hash.keySet();
		for (String key : keys) {
			tmp = tmp.replace(key, hash.get(key));
		}
		return tmp;
	}
	
	private static HashMap<String, String> getMap(boolean withTab) {
		HashMap<String, String> hash = new HashMap<String, String>();
		if (withTab) {
			hash.put("<ol>", "");
			hash.put("<ul>", "");
			hash.put("<li>", "&nbsp;&nbsp;&nbsp;&nbsp;<b>&bull;</b>&#160;&#160;&#160;</b>");
		}
		else {
			hash.put("<ol>", "<br />");
			hash.put("<ul>", "<br />");
			hash.put("<li>", "\t<b>&bull;</b>&#160;&#160;&#160;</b>");
		}
		hash.put("</ol>", "");
		hash.put("</ul>", "");
		hash.put("</li>", "<br />");
		return hash;
	}
}
