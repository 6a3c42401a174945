/*
 * Builds a SettingsItem from the attributes and runs init. It then copies the value field that
 * matches the item's type into defVal.
 */
package org.valvabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.settings.SettingsItem;
import com.valvabex.common.util.CustomXMLInflater;

/**
 * Reads one settings entry and resolves its text. The value given in the XML becomes the
 * default that loadAppSetting falls back to when nothing is stored.
 */
public class SettingsMenuXMLParser implements CustomXMLInflater.ItemParser<SettingsItem> {

	@Override
	public SettingsItem parse(Context context, String tagName, AttributeSet attrs) {
		SettingsItem item = new SettingsItem(attrs);
		item.init(context);
		// An item with no type, or with a type outside the handled cases, keeps whatever defVal it
		// already had.
		if(item.type != null) {
			switch(item.type) {
			case String:
			// Twitter falls through to the String case, so its default comes from stringVal.
			case Twitter:
				item.defVal = item.stringVal;
				break;
			case Integer:
				item.defVal = item.intVal;
				break;
			case Bool:
				item.defVal = item.bVal;
				break;
			case Decimal:
				item.defVal = item.fVal;
				break;
			default:
				break;
			}
		}
		return item;
	}
}
