/*
 * Builds a MainMenuItem from an element's attributes and runs its init with the context before
 * handing it back. One instance, made in the static block, serves every MainMenuItem element.
 */
package org.valvabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.util.CustomXMLInflater;

import org.valvabex.mainscreen.MainMenuItem;

/**
 * Reads one main menu entry. Loading this class registers it, which MainMenuItem does on its
 * own first use.
 */
public class MainMenuXMLParser implements CustomXMLInflater.ItemParser<MainMenuItem> {

	static {
		CustomXMLInflater.registerParser(MainMenuItem.class, new MainMenuXMLParser());
	}

	@Override
	public MainMenuItem parse(Context context, String tagName, AttributeSet attrs) {
		MainMenuItem item = new MainMenuItem(attrs);
		item.init(context);
		return item;
	}
}
