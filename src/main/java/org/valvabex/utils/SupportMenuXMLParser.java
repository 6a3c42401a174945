/*
 * Turns one element's attributes into a SupportMenuItem and calls init with the context before
 * returning it. The static block registers a single instance with CustomXMLInflater, and that
 * instance handles every SupportMenuItem element.
 */
package org.valvabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.settings.SupportMenuItem;
import com.valvabex.common.util.CustomXMLInflater;

/**
 * Reads one support menu entry and resolves its title. Loading this class registers it, which
 * SupportMenuItem does on its own first use.
 */
public class SupportMenuXMLParser implements CustomXMLInflater.ItemParser<SupportMenuItem> {

	static {
		CustomXMLInflater.registerParser(SupportMenuItem.class, new SupportMenuXMLParser());
	}

	@Override
	public SupportMenuItem parse(Context context, String tagName, AttributeSet attrs) {
		SupportMenuItem item = new SupportMenuItem(attrs);
		item.init(context);
		return item;
	}
}
