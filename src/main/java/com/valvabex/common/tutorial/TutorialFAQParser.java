/*
 * Acts as the ItemParser that CustomXMLInflater calls for each FAQ element. Returning null makes
 * the inflater leave that element out of the list.
 */
package com.valvabex.common.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.valvabex.common.entities.TutorialQAItem;
import com.valvabex.common.util.CustomXMLInflater;

/**
 * Builds a TutorialQAItem from each item of the FAQ XML file and resolves its strings. An item
 * whose type names no QAItemType is skipped.
 */
public class TutorialFAQParser implements CustomXMLInflater.ItemParser<TutorialQAItem> {

    private static final String tag = "TutorialFAQParser";

    @Override
    public TutorialQAItem parse(Context context, String tagName, AttributeSet attrs) {
        TutorialQAItem item = null;
        try {
            item = new TutorialQAItem(attrs);
            // The context lets init look up resources. An IllegalArgumentException thrown here is
            // handled the same way as one from the constructor.
            item.init(context);
        } catch (IllegalArgumentException e) {
            // Any other RuntimeException is not caught here; CustomXMLInflater logs it and skips
            // the element as well.
            Log.e(tag, "Skipping FAQ item with an unknown type", e);
            item = null;
        }
        return item;
    }
}
