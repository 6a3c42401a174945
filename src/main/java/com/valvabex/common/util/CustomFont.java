/*
 * Keeps one shared map from asset path to Typeface, guarded by its own lock. Screens on any thread
 * share a face instead of each loading the file again. changeAllTextViewFonts walks a view tree
 * depth first and applies one face to every TextView it finds.
 */
package com.valvabex.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets. A font name is an asset path such as
 * "fonts/DejaVuSans.ttf". Each face is loaded once and kept for the life of the process.
 */
public class CustomFont {
	private static final String logTag = "CustomFont";
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * Returns null for a null or empty name and for a font that cannot be loaded, so that
	 * setTypeface(null) keeps the default face.
	 */
	public static Typeface getTypeface(Context c, String fontName) {
		if(TextUtils.isEmpty(fontName)) return null;
		// The lookup and the load happen under one lock, so two threads that ask for the same new
		// font load it only once.
		synchronized(cache) {
			Typeface ret = cache.get(fontName);
			if(ret == null) {
				try {
					ret = Typeface.createFromAsset(c.getAssets(), fontName);
					// Only a face that loaded is stored. A name that failed is tried again on the
					// next call.
					cache.put(fontName, ret);
				} catch (RuntimeException e) {
					Log.e(logTag, "Unable to load font: " + fontName + " Error: " + e);
				}
			}
			return ret;
		}
	}

	/**
	 * Sets tf on every TextView under root, which includes buttons and edit fields. A null tf
	 * changes nothing.
	 */
	public static void changeAllTextViewFonts(ViewGroup root, Typeface tf) {
		if(root == null || tf == null) return;
		for(int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if(v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if(v instanceof ViewGroup) {
				// The recursion goes as deep as the view tree.
				changeAllTextViewFonts((ViewGroup) v, tf);
			}
		}
	}
}
