/*
 * Each call makes a fresh ProfileWizardPage straight from the attributes. Context and tag name go
 * unused, and the class has no static registration of its own.
 */
package org.valvabex.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.profile.ProfileWizardPage;
import com.valvabex.common.util.CustomXMLInflater;

/**
 * Reads one page of the profile wizard.
 */
public class ProfileWizardXMLParser implements CustomXMLInflater.ItemParser<ProfileWizardPage> {

	@Override
	public ProfileWizardPage parse(Context context, String tagName, AttributeSet attrs) {
		return new ProfileWizardPage(attrs);
	}
}
