/*
 * Turns one element's attributes into a CountryZipModel and runs its init with the context, so the
 * parser hands back a model that is ready to use.
 */
package com.valvabex.common.util;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.profile.CountryZipModel;

/**
 * Reads one country of the countryzip file; the name is resolved at once for the spinner.
 */
public class ZipModelXMLParser implements CustomXMLInflater.ItemParser<CountryZipModel> {

	@Override
	public CountryZipModel parse(Context context, String tagName, AttributeSet attrs) {
		CountryZipModel model = new CountryZipModel(attrs);
		model.init(context);
		return model;
	}
}
