/*
 * Button that applies a named custom font, or else the theme's button font. Each constructor that
 * receives XML attributes reads them in parseAttributes before init runs. init depends on
 * customFont being set by then. Font, auto-resize and gradient settings are read from the same
 * styleable that the text view uses.
 */
package com.valvabex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.valvabex.common.R;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

/**
 * Reads the same attributes as ValvabexTextView: auto-resize, font, the two gradient colors and the
 * gradient type.
 */
public class ValvabexButton extends Button
{
	final private static boolean debug = false;
	final private static String tag = "LTBtn";

	/**
	 * These values match the integers read from the gradientType attribute; 0 means no gradient.
	 */
	public static final int GradientNone = 0;
	public static final int GradientLeftToRight = 1;
	public static final int GradientRightToLeft = 2;
	public static final int GradientTopToBottom = 3;
	public static final int GradientBottomToTop = 4;

	private boolean autoResize = false;
	protected String customFont = null;

	private int gradientType = GradientNone;
	private int gradientStartColor;
	private int gradientEndColor;

	public ValvabexButton(Context context)
	{
		super(context);
		// Without an attribute set, customFont stays null, so init uses the theme's button font.
		init();
	}

	public ValvabexButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// This must come before init, because init picks the typeface from customFont.
		parseAttributes(attrs);
		init();
	}

	public ValvabexButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		init();
	}

	private void parseAttributes(AttributeSet attrs)
	{
		// Fetch theme defaults for missing attributes
		int defaultColor = BaseUtils.getThemeColor(getContext(), R.attr.screen_text_color);

		// Uses the ValvabexTextView styleable, so button XML takes the same attribute names as the
		// text view.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValvabexTextView);
		if (a != null)
		{
			// Each field changes only when its attribute is present in the XML; otherwise it keeps
			// its field default.
			if (a.hasValue(R.styleable.ValvabexTextView_autoResize))
			{
				autoResize = a.getBoolean(R.styleable.ValvabexTextView_autoResize, false);
			}
			if (a.hasValue(R.styleable.ValvabexTextView_customFont))
			{
				int fontid = a.getResourceId(R.styleable.ValvabexTextView_customFont, R.attr.screen_text_font);
				if (fontid != -1)
				{
					// The resource is a string naming the font; init passes that name to
					// CustomFont.
					customFont = getContext().getString(fontid);
				}
			}
			if (a.hasValue(R.styleable.ValvabexTextView_gradientStartColor))
			{
				gradientStartColor = a.getInt(R.styleable.ValvabexTextView_gradientStartColor, defaultColor);
			}
			if (a.hasValue(R.styleable.ValvabexTextView_gradientEndColor))
			{
				gradientEndColor = a.getInt(R.styleable.ValvabexTextView_gradientEndColor, defaultColor);
			}
			if (a.hasValue(R.styleable.ValvabexTextView_gradientType))
			{
				gradientType = a.getInt(R.styleable.ValvabexTextView_gradientType, GradientNone);
			}
		}
		// The TypedArray is returned to the system pool here and must not be read after this call.
		a.recycle();
	}


	protected void init() {
		// In the layout editor no typeface is looked up, so the preview uses the default font.
		if (!isInEditMode())
		{
			if (!TextUtils.isEmpty(customFont)) {
				setTypeface(CustomFont.getTypeface(getContext(), customFont));
			} else {
				// The theme attribute resolves to a string resource id, and that string names the
				// fallback font.
				setTypeface(CustomFont.getTypeface(getContext(), getContext().getString(BaseUtils.getThemeResourceId(getContext(), R.attr.button_text_font))));
			}
		}
	}


}
