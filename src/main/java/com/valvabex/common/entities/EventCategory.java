/*
 * Gson holder for a category name and a color string. getColor converts the color string to an
 * Android color int once and falls back to opaque white.
 */
package com.valvabex.common.entities;

import android.graphics.Color;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

public class EventCategory {
	/**
	 * Opaque white in ARGB. It is used before parsing and whenever parsing fails.
	 */
	private static int DefaultColor = 0xffffffff;
	
	@SerializedName("category_name") private String name;
	@SerializedName("indicator_color") private String color;
	
	private int colorRGB = DefaultColor;
	private boolean colorInit = false;
	
	public String getName() {
		return name;
	}
	
	/**
	 * colorInit is set only on success, so a null or malformed string such as "blue-ish" is
	 * retried and logged on every call.
	 */
	public int getColor() {
		if (!colorInit) {
			try {
				colorRGB = Color.parseColor(color);
				colorInit = true;
			} catch (IllegalArgumentException | NullPointerException e) {
				Log.e("EventCategory", "Exception parsing color value: " + color + " Error: " + e, e);
				Crashlytics.logException(e);
				
				colorRGB = DefaultColor;
			}
		}
		
		return colorRGB;
	}
}
