/*
 * Hands TutorialPage objects to CustomXMLInflater. The tag name is ignored, so every child element
 * of the root becomes a page.
 */
package com.valvabex.common.tutorial;

import android.content.Context;
import android.util.AttributeSet;

import com.valvabex.common.util.CustomXMLInflater;

/**
 * Builds a TutorialPage from each item of the tutorial and scan help XML files. A page holds ids
 * only, so it needs no init.
 */
public class TutorialPageParser implements CustomXMLInflater.ItemParser<TutorialPage> {

    @Override
    public TutorialPage parse(Context context, String tagName, AttributeSet attrs) {
        return new TutorialPage(attrs);
    }
}
