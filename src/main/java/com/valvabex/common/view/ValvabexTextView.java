package com.valvabex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

/**
 * TextView with an optional custom font, text that shrinks to fit, and a two-color linear gradient
 * shader on the text.
 */
public class ValvabexTextView extends TextView
{
	final private static boolean debug = false;
	final private static String tag = "LTTextView";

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

	public ValvabexTextView(Context context)
	{
		super(context);
		init();
	}

	public ValvabexTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// parseAttributes must run before init, because init reads the autoResize and customFont
		// values taken from XML.
		parseAttributes(attrs);
		init();
	}

	public ValvabexTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		init();
	}

	protected void parseAttributes(AttributeSet attrs)
	{
		// Fetch theme defaults for missing attributes
		int defaultColor = BaseUtils.getThemeColor(getContext(), R.attr.screen_text_color);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ValvabexTextView);
		if (a != null)
		{
			if (a.hasValue(R.styleable.ValvabexTextView_autoResize))
			{
				autoResize = a.getBoolean(R.styleable.ValvabexTextView_autoResize, false);
			}
			if (a.hasValue(R.styleable.ValvabexTextView_customFont))
			{
				int fontid = a.getResourceId(R.styleable.ValvabexTextView_customFont, R.attr.screen_text_font);
				if (fontid != -1)
				{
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
		a.recycle();
	}


	protected void init()
	{
		// If we're resizing, add a listener for text changes to auto-resize
		// this view as appropriate.
		if (autoResize)
		{
			// Remove any existing listener, then add this one.
			this.removeTextChangedListener(resizeWatcher);
			// setAutoSize calls init again, so removing first keeps the watcher from being
			// registered twice.
			this.addTextChangedListener(resizeWatcher);
		}
		
		if (!this.isInEditMode())
		{
			if (!TextUtils.isEmpty(customFont))
			{
				this.setTypeface(CustomFont.getTypeface(getContext(), customFont));
			}
		}
	}

	/**
	 * Set auto-resize flag.  If true, then automatically resizes text size
	 * to fit the current view's width.
	 * 
	 * @param on	turned on or off
	 */
	public void setAutoSize(boolean on) {
		// Turning auto-resize off leaves the watcher attached, and it then does nothing because it
		// checks autoResize.
		this.autoResize = on;
		this.init();
	}
	
	public boolean getAutoSize() {
		return this.autoResize;
	}
	
	/**
	 * Get any custom font associated with this TextView.
	 * 
	 * @return	the name of the custom font applied to this TextView.
	 */
	public String getCustomFont() {
		// Never returns null. With no custom font it returns an empty string.
		return customFont != null ? customFont : "";
	}
	
	/**
	 * Set a custom font for this TextView.
	 * 
	 * @param font	the string resource id of the font name
	 */
	public void setCustomFont(int font) {
		// font must be a string resource id. An unknown id throws Resources.NotFoundException.
		this.customFont = getContext().getString(font);
		setTypeface(CustomFont.getTypeface(getContext(), customFont));
	}
	
	
	// Handles auto resizing of text depending on the parent's width
	private TextWatcher resizeWatcher = new TextWatcher() {
		 
		 @Override
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
		 }

		 @Override
		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		 }

		 @Override
		 public void afterTextChanged (Editable editable) {
			 String newText = editable.toString();
			 if (autoResize) {
				 // Called after the text is changed: resize to fit the View's parent's width
				 View v = null;
				 ViewParent p = getParent();

				 // Keep moving UP the hierarchy until we find the nearest 
				 // view parent, since that's what we're resizing to
				 while(v == null && p != null) {
					// Parents that are not Views are passed over until a View ancestor is found.
					// If there is none, no resize happens.
					if(p instanceof View){
						 v = (View)p;
					 } else {
						 p = p.getParent();
					 }
				 }

				 if(v!=null) {
					 // Text changes size against the parent's width, while onLayout sizes against
					 // this view's own width.
					 recalculateTextSize(newText, v.getWidth());
				 }
			 }
		 }
		};
		
	private void recalculateTextSize(String text, int parentWidth) {
		// The cast truncates, so 18.6px starts at 18 and the first size set is 17. Size only ever
		// shrinks here and never grows back for shorter text.
		int curTextSize = (int) this.getTextSize();
		
		// only attempt this if we actually have a non-zero parent width.
		if (parentWidth > 0) {
			// reduce the size of the text incrementally until it fits into the parent
			while (this.getPaint().measureText(text) > parentWidth) {
				// Steps down 1px per pass. For example, 20px text measuring 250px in a 200px
				// parent goes 19, 18 and so on until it fits.
				curTextSize--;
				// getTextSize() is in pixels, so set the size in pixels too
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, curTextSize);
			}
		}
	}
	
	/**
	 * If view's layout has changed, force a recalculation of the text size if 
	 * we are supposed to auto size based on the parent.  Also, if this has a 
	 * gradient color set, apply it here using the measured dimensions.
	 */
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// If the view's layout changed, re-auto resize the text.
		if (autoResize) recalculateTextSize(this.getText().toString(), this.getWidth());
		
		// Width and height are known only after layout, so the gradient is rebuilt here from the
		// real bounds whenever they change.
		if (changed) {
			if (gradientType != GradientNone) {
				float xStart = 0, yStart = 0, xEnd = 0, yEnd = 0;
				
				// Figure out x/y based on gradient direction
				switch (gradientType) {
					case GradientLeftToRight:
						xStart = 0;
						// Both ends share the same y, so the gradient runs horizontally. With
						// width 200 it blends from the start color at x=0 to the end color at
						// x=200.
						yStart = this.getHeight();
						xEnd = this.getWidth();
						yEnd = this.getHeight();
						break;
					case GradientRightToLeft:
						xStart = this.getWidth();
						yStart = this.getHeight();
						xEnd = 0;
						yEnd = this.getHeight();
						break;
					case GradientTopToBottom:
						xStart = 0;
						yStart = 0;
						xEnd = 0;
						yEnd = this.getHeight();
						break;
					case GradientBottomToTop:
						xStart = 0;
						yStart = this.getHeight();
						xEnd = 0;
						yEnd = 0;
						break;
					// An unknown type returns before any shader is set, leaving the paint's
					// current shader in place.
					default:
						// Unknown direction: do nothing.
						return;
				}
				
				// CLAMP holds the end colors beyond the two points. Stops 0 and 1 put the colors
				// exactly at those points.
				Shader textShader=new LinearGradient(xStart, yStart, xEnd, yEnd,
						new int[] { gradientStartColor, gradientEndColor }, 
						new float[] { 0, 1 }, Shader.TileMode.CLAMP);
				this.getPaint().setShader(textShader);
			}
		}
	}
	
	/**
	 * Apply a color gradient to this TextView's text.
	 * 
	 * @param startColor	the color at left/top/etc
	 * @param endColor		the color at right/bottom/etc
	 * @param direction		the direction of the gradient - see the Gradient* constants.
	 */
	public void setGradient(int startColor, int endColor, int direction) {
		// Save the gradient attributes
		gradientType = direction;
		gradientStartColor = startColor;
		gradientEndColor = endColor;
		
		float xStart = 0, yStart = 0, xEnd = 0, yEnd = 0;
		
		// Figure out x/y based on gradient direction
		switch (direction) {
			case GradientLeftToRight:
				xStart = 0;
				yStart = this.getHeight();
				xEnd = this.getWidth();
				yEnd = this.getHeight();
				break;
			case GradientRightToLeft:
				xStart = this.getWidth();
				yStart = this.getHeight();
				xEnd = 0;
				yEnd = this.getHeight();
				break;
			case GradientTopToBottom:
				xStart = 0;
				yStart = 0;
				xEnd = 0;
				yEnd = this.getHeight();
				break;
			case GradientBottomToTop:
				xStart = 0;
				yStart = this.getHeight();
				xEnd = 0;
				yEnd = 0;
				break;
			default:
				// Unknown direction: do nothing.
				return;
		}
		
		Shader textShader=new LinearGradient(xStart, yStart, xEnd, yEnd,
				new int[] { startColor, endColor }, 
				new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		this.getPaint().setShader(textShader);
		// Redraws so the new shader shows without waiting for another layout.
		this.invalidate();
	}
	
	
	/**
	 * Simple helper method to determine if the given attribute resource was
	 * explicitly given in the view's attribute set.
	 * 
	 * @param attrs		AttributeSet to query
	 * @param attributeId	Attribute resource id from "android.R.attr.XXX"
	 * @return		true if present, false otherwise.
	 */
	protected static boolean overridesAttribute(AttributeSet attrs, int attributeId) 
	{
		boolean ret = false;
		// Look for the attribute among those given to the XML definition.
		for (int i=0; i < attrs.getAttributeCount(); i++)
		{
			// Matches only attributes that carry a resource id, such as android.R.attr ones. attrs
			// must not be null.
			if (attrs.getAttributeNameResource(i) == attributeId)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
}
