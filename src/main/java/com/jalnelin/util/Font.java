/*
 * Process-wide cache of Typefaces keyed by asset path; later calls return the very same instance,
 * so identity comparisons hold.
 */
package com.jalnelin.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts from the app's assets, each loaded once and kept for every later call.
 */
public class Font {

	private static final HashMap<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	/**
	 * Synchronized so two threads cannot both miss and create separate instances for one path; the
	 * first caller's Context loads the asset.
	 */
	public static synchronized Typeface getTypeface(Context context, String assetPath) {
		Typeface typeface = mTypefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			mTypefaces.put(assetPath, typeface);
		}
		return typeface;
	}
}
