/*
 * Reads one XML element's attributes by name in a single pass and ignores any attribute it does
 * not know. It keeps only the resource ids, so each screen loads the actual text and image later.
 */
package com.valvabex.common.tutorial;

import android.util.AttributeSet;

/**
 * One tutorial page built from an XML item: <item title="@string/.." msg="@string/.." image="@drawable/.."/>.
 * It keeps resource ids only; a page without an image keeps -1.
 */
public class TutorialPage {

    private static final String TitleTag = "title";
    private static final String MsgTag = "msg";
    private static final String ImageTag = "image";

    private int titleId;
    private int msgId;
    /**
     * Only the image uses -1 for absent. A missing title or msg leaves its field at 0.
     */
    private int imageId = -1;

    public TutorialPage(AttributeSet attr) {
        for(int i = 0; i < attr.getAttributeCount(); i++) {
            String attribute = attr.getAttributeName(i);
            if(TitleTag.equals(attribute)) {
                // Gets 0 when the attribute is not a resource reference, for example a title
                // written as plain text.
                titleId = attr.getAttributeResourceValue(i, 0);
            } else if(MsgTag.equals(attribute)) {
                msgId = attr.getAttributeResourceValue(i, 0);
            } else if(ImageTag.equals(attribute)) {
                imageId = attr.getAttributeResourceValue(i, -1);
            }
        }
    }

    public int getTitleId() { return titleId; }
    public int getMsgId() { return msgId; }
    public int getImageId() { return imageId; }
}
