/*
 * Wraps an element's attributes in a new ProfileEditorItem. The context and tag name are ignored,
 * and no init step runs here, unlike the menu parsers.
 */
package org.valvabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.profile.ProfileEditorItem;
import com.valvabex.common.util.CustomXMLInflater;

/**
 * Reads one entry of the profile editor list.
 */
public class ProfileEditItemParser implements CustomXMLInflater.ItemParser<ProfileEditorItem> {

	@Override
	public ProfileEditorItem parse(Context context, String tagName, AttributeSet attrs) {
		return new ProfileEditorItem(attrs);
	}
}
