/*
 * Describes a country's postal code rules (code, pattern and display name) read from an XML
 * resource, with a static list and a code-keyed map that load lazily and are shared by every
 * caller. The first getModel or getAll call inflates the resource with the context it is given.
 * init must then be called with a context to resolve the name before toString returns it.
 */
package com.valvabex.common.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.R;
import com.valvabex.common.util.CustomXMLInflater;

import java.util.HashMap;
import java.util.List;

public class CountryZipModel {

    private int nameResourceId;
    public String name;
    public String code;
    public String regex;

    private static HashMap<String, CountryZipModel> zipMap = null;
    private static List<CountryZipModel> zipList = null;

    /**
     * Reads the name as a resource id, with -1 when it is not a resource reference, and reads the
     * code and regex as raw strings; other attributes are ignored.
     */
    public CountryZipModel(final AttributeSet attr) {

        for(int i = 0; i < attr.getAttributeCount(); i++) {
            String attribute = attr.getAttributeName(i);
            if ("name".equals(attribute)) {
                nameResourceId = attr.getAttributeResourceValue(i, -1);
            } else if ("code".equals(attribute)) {
                code = attr.getAttributeValue(i);
            } else if ("regex".equals(attribute)) {
                regex = attr.getAttributeValue(i);
            }
        }
    }

    public CountryZipModel() {
    }

    @Override
    public String toString() {
        return name;
    }

    public void init(final Context context) {
        this.name = nameResourceId != -1 ? context.getString(nameResourceId) : "Unknown";
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o != null && o instanceof CountryZipModel) {
            CountryZipModel comp = (CountryZipModel)o;
            // Equality rests on the country code alone.
            ret = comp.code.equals(code);
        }
        return ret;
    }

    /**
     * Basically means the zip code is alphanumeric and not just numeric
     *
     */
    public boolean usesLetters() {
        return code.equals("GB") || code.equals("CA");
    }

    public static CountryZipModel getModel(final String countryCode, final Context context) {
        if (zipMap == null) {
            loadZipModel(context);
        }
        // Returns null for a code the resource does not list.
        return zipMap.get(countryCode);
    }

    public static List<CountryZipModel> getAll(final Context context) {
        if (zipList == null) {
            loadZipModel(context);
        }
        return zipList;
    }

    @SuppressWarnings("unchecked")
    private static void loadZipModel(final Context context) {
        zipList = CustomXMLInflater.inflate(context, R.xml.countryzip, CountryZipModel.class);
        zipMap = new HashMap<String, CountryZipModel>();
        // A later entry with a duplicate code replaces the earlier one in the map, but both stay
        // in the list.
        for (CountryZipModel zip : zipList) {
            zipMap.put(zip.code, zip);
        }
    }


}
