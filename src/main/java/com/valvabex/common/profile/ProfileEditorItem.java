/*
 * Holds an id and a name resource id read from the attributes of one XML element.
 */
package com.valvabex.common.profile;

import android.util.AttributeSet;

public class ProfileEditorItem {

    private static final String IdTag = "id";
    private static final String NameTag = "name";

    public int id;
    public int nameId;

    public ProfileEditorItem(final AttributeSet attr) {

        // A value that is not a resource reference gives -1; an absent attribute leaves the field
        // at 0.
        for (int i = 0; i < attr.getAttributeCount(); i++) {
            String attribute = attr.getAttributeName(i);
            if (IdTag.equals(attribute)) {
                id = attr.getAttributeResourceValue(i, -1);
            } else if (NameTag.equals(attribute)) {
                nameId = attr.getAttributeResourceValue(i, -1);
            }

        }
    }
}
