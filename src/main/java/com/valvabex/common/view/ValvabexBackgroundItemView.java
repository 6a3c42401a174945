/*
 * Abstract adapter item that turns an image fetched by the Universal Image Loader into its own
 * background. Subclasses start the fetch in loadBackground and register this view as the listener.
 * Only a completed load changes anything: the bitmap is wrapped and set as the background.
 * Cancelled, failed or started loads leave the current background as it is.
 */
package com.valvabex.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Common superclass for Adapter Items where the root item is given the
 * background image received from the Image Loader.
 */
public abstract class ValvabexBackgroundItemView<T> extends AdapterBaseItem<T> implements ImageLoadingListener
{

	protected abstract void loadBackground(int retailerId, int programId);

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
	    // Passing the resources lets the drawable scale the bitmap for the screen density.
	    BitmapDrawable bg = new BitmapDrawable(getContext().getResources(), loadedImage);
	    // setBackground exists only from Jelly Bean onward, so older devices use the deprecated
	    // call.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(bg);
		} else {
			setBackgroundDrawable(bg);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view)
	{
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason)
	{
	}

	@Override
	public void onLoadingStarted(String imageUri, View view)
	{
	}

	public ValvabexBackgroundItemView(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both arguments are the width spec, so height is measured under the width's constraint.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
