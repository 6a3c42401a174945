/*
 * One drawer menu entry built from an XML item element: the constructor copies resource ids and
 * flags out of the attribute set, and init later turns the text ids into strings using a Context,
 * only once.
 */
package org.valvabex.mainscreen;

import android.content.Context;
import android.util.AttributeSet;

//<item icon="@drawable/nav_share" notifications="false" separator="false" title="@string/menu_share"/>

public class MainMenuItem {
	
	static {
		// Loading the parser class by name runs its static initializer; if the class is absent the
		// stack trace is printed and loading goes on.
		try {
			Class.forName("org.valvabex.utils.MainMenuXMLParser");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int id, itemTextId, itemDescriptionId, itemImage, itemBackground, itemCount;
	public boolean hasCount, separator;
	public String title;
	public String description;
	public static final int NoImage = 0;
	private boolean initialized = false;
	
	public MainMenuItem(AttributeSet attr) {
		// Unknown attribute names are skipped and missing ones leave 0, which is NoImage. The
		// title attribute fills itemTextId, not title.
		for(int i = 0; i < attr.getAttributeCount(); i++) {
			String attribute = attr.getAttributeName(i);
			if("id".equals(attribute)) {
				this.id = attr.getAttributeResourceValue(i, NoImage);
			} else if("title".equals(attribute)) {
				this.itemTextId = attr.getAttributeResourceValue(i, NoImage);
			} else if("desc".equals(attribute)) {
				this.itemDescriptionId = attr.getAttributeResourceValue(i, NoImage);
			} else if("icon".equals(attribute)) {
				this.itemImage = attr.getAttributeResourceValue(i, NoImage);
			} else if("background".equals(attribute)) {
				this.itemBackground = attr.getAttributeResourceValue(i, NoImage);
			} else if("notifications".equals(attribute)) {
				this.hasCount = attr.getAttributeBooleanValue(i, false);
			} else if("separator".equals(attribute)) {
				this.separator = attr.getAttributeBooleanValue(i, false);
			}
		}
	}

	public void init(Context c) {
		
		if(!initialized) {
			// A text id of 0 gives an empty string instead of a lookup.
			this.title = itemTextId != NoImage ? c.getString(itemTextId) : "";
			this.description = itemDescriptionId != NoImage ? c.getString(itemDescriptionId) : "";
			this.initialized = true;
		}
	}
	
}
