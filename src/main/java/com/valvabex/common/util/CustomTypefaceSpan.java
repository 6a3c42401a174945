/*
 * A text span that swaps the paint's typeface both when text is measured and when it is drawn.
 * Line breaking therefore uses the same widths as the drawn glyphs. The face is looked up once, in
 * the constructor, through CustomFont's cache.
 */
package com.valvabex.common.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font from the assets (see CustomFont). When the font cannot be
 * loaded, the text keeps its face.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
	private final Typeface typeface;

	public CustomTypefaceSpan(Context c, String fontName) {
		typeface = CustomFont.getTypeface(c, fontName);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		apply(tp);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		apply(tp);
	}

	/**
	 * Bold or italic that the new face lacks is faked, as TextView does for its own typeface.
	 */
	private void apply(Paint paint) {
		if(typeface == null) return;
		Typeface old = paint.getTypeface();
		int oldStyle = old != null ? old.getStyle() : 0;
		// Example: text that is already bold, given a face whose style is plain, gets fake = BOLD,
		// so the paint is set to fake bold.
		int fake = oldStyle & ~typeface.getStyle();
		if((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
		// -0.25 slants the glyphs to the right, the same skew TextView applies for fake italic.
		if((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
		paint.setTypeface(typeface);
	}
}
