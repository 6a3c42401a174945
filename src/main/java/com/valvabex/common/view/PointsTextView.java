package com.valvabex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.valvabex.common.R;
import com.valvabex.common.util.BaseUtils;

public class PointsTextView extends ValvabexTextView
{
	/**
	 * parseAttributes and init run from the superclass constructor, before this class's field
	 * initializers. These fields must keep no initializers, or the parsed values would be reset.
	 */
	private int customPointsColor;
	private boolean showPointsText;
	private String pointsText;

	public PointsTextView(Context context)
	{
		super(context);
	}

	public PointsTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PointsTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void parseAttributes(AttributeSet attrs)
	{
		super.parseAttributes(attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PointsTextView);
		if (a != null)
		{
			showPointsText = a.getBoolean(R.styleable.PointsTextView_showPointsText, false);
			if (showPointsText)
			{
				pointsText = a.getString(R.styleable.PointsTextView_pointsText);
				if (TextUtils.isEmpty(pointsText))
				{
					pointsText = getContext().getString(R.string.recent_activity_points_label);
				}
			}
		}
		a.recycle();
		
		// if custom font not explicitly attributed, find custom font from 
		// theme id for the given attr.
		if (TextUtils.isEmpty(this.customFont))
		{
			customFont = getContext().getString(
					BaseUtils.getThemeResourceId(getContext(), R.attr.points_text_font));
		}
		
		// If text color explicitly set, do not allow theme color to override
		if (!ValvabexTextView.overridesAttribute(attrs, android.R.attr.textColor))
		{	
			customPointsColor = BaseUtils.getThemeColor(getContext(), R.attr.points_text_color);
		}
		
	}

	@Override
	protected void init()
	{
		super.init();
		// A theme color of 0 counts as unset and leaves the text color unchanged.
		if (customPointsColor != 0)
		{
			this.setTextColor(customPointsColor);
		}
	}
	
	public void setPointValue(int newPoints)
	{
		// pointsText is passed as an argument so it is never read as a format pattern
		this.setText((showPointsText ? String.format("%d %s", newPoints, pointsText) : String.format("%d",newPoints)));
	}
	
	public int getPointsValue()
	{
		// The number is the text before the first space, so "120" and "120 <label>" both give 120.
		return Integer.parseInt(this.getText().toString().split(" ")[0]);
	}
	
}
