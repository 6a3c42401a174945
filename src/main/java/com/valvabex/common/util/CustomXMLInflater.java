/*
 * Keeps a table of ItemParser objects keyed by class, and a class must be registered with
 * registerParser before inflate is called for it. inflate walks the file with the resource's pull
 * parser and hands each element at depth 2 to that parser, along with one shared AttributeSet view
 * of the current element. Both methods take the table's lock, so registration and lookup may run
 * on different threads.
 */
package com.valvabex.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds lists of items from the app's XML resources. A file has one root element whose child
 * elements are the items, e.g. <items><item title="@string/x"/></items>. The parser registered
 * for the item class turns each child's attributes into an item.
 */
public class CustomXMLInflater {
	private static final String logTag = "CustomXMLInflater";
	/**
	 * Shared by all callers. The key is the item class that inflate is asked for.
	 */
	private static final HashMap<Class<?>, ItemParser<?>> parsers = new HashMap<Class<?>, ItemParser<?>>();

	/**
	 * Builds one item from an element's attributes. Returning null skips the element.
	 */
	public interface ItemParser<T> {
		T parse(Context context, String tagName, AttributeSet attrs);
	}

	/**
	 * A later registration for the same type replaces the earlier one.
	 */
	public static <T> void registerParser(Class<T> type, ItemParser<? extends T> parser) {
		synchronized(parsers) {
			parsers.put(type, parser);
		}
	}

	/**
	 * Returns the items of the file in file order, in a list the caller may change. A file id of
	 * 0 or a type with no parser gives an empty list. A read error is logged and ends the list
	 * where it happened; an element its parser cannot read is logged and skipped.
	 */
	public static <T> List<T> inflate(Context c, int xmlResId, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		ItemParser<?> parser;
		synchronized(parsers) {
			parser = parsers.get(type);
		}
		if(parser == null || xmlResId == 0) {
			Log.e(logTag, "Nothing to inflate for " + type.getName() + " from resource " + xmlResId);
			return ret;
		}
		XmlResourceParser xml = null;
		try {
			xml = c.getResources().getXml(xmlResId);
			// The set reads from the parser's current position, so at each parse call it describes
			// the element being parsed.
			AttributeSet attrs = Xml.asAttributeSet(xml);
			int event;
			while((event = xml.next()) != XmlPullParser.END_DOCUMENT) {
				// Depth 1 is the root and depth 2 its children. Deeper elements, such as anything
				// nested inside an item, are passed over.
				if(event == XmlPullParser.START_TAG && xml.getDepth() == 2) {
					try {
						Object item = parser.parse(c, xml.getName(), attrs);
						// type.cast throws ClassCastException when the parser returns another
						// class, and the catch below then skips that element.
						if(item != null) ret.add(type.cast(item));
					} catch (RuntimeException e) {
						Log.e(logTag, "Skipping item " + xml.getPositionDescription() + " Error: " + e, e);
					}
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "Exception reading resource " + xmlResId + " Error: " + e, e);
		} finally {
			// Closes the resource parser even when reading fails.
			if(xml != null) xml.close();
		}
		return ret;
	}
}
