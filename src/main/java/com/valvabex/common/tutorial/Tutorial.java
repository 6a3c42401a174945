/*
 * Steps through tutorial pages parsed from a themed XML resource, showing each page's title,
 * message and image with a button labelled next or done. When the host TutorialActivity sets
 * scanOnly, onCreateView swaps in the scan help pages, and in that mode the button finishes the
 * activity straight away. currentScreen starts at -1, so the first nextScreen shows page 0, and
 * back presses step back until page 0. Only one page bitmap is held at a time: changeImage
 * recycles the previous one before decoding the next, and onDestroyView releases it and detaches
 * drawables.
 */
package com.valvabex.common.tutorial;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valvabex.common.R;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomXMLInflater;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.List;

public class Tutorial extends ValvabexFragment
{
	private TextView 	title;
	private TextView 	message;
	private ImageView 	image;
	private Button 		next;
	/**
	 * Index into pages; -1 until the first page is shown.
	 */
	private int			currentScreen = -1;
	/**
	 * Bitmap decoded for the current page, or null when the page has no image or decoding ran out
	 * of memory.
	 */
	private Bitmap		currentImage = null;
	private boolean		onlyScan = false;

	private static final String tag = "Tutorial";
		
	
	List<TutorialPage> pages;
	
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);

		wantsBackPress();
		
		pages = CustomXMLInflater.inflate(getParent(), BaseUtils.getThemeResourceId(getParent(), R.attr.tutorial_xml_resource), TutorialPage.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.tutorial_fragment, container, false);
		
		title = (TextView)rootView.findViewById(R.id.tutorial_title_lbl);
		message = (TextView)rootView.findViewById(R.id.tutorial_msg_lbl);
		image = (ImageView)rootView.findViewById(R.id.tutorial_image);
		next = (Button)rootView.findViewById(R.id.tutorial_next_btn);
		
		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buttonClick();		
			}
		});

		// The cast assumes the host is a TutorialActivity.
		onlyScan = ((TutorialActivity)getActivity()).scanOnly;
		
		if(onlyScan)
		{
			pages = CustomXMLInflater.inflate(getParent(), BaseUtils.getThemeResourceId(getParent(), R.attr.scan_help_xml_resource), TutorialPage.class);
		}
		
		nextScreen();
		
		return rootView;
	}

	private void showScreen(int screen)
	{
		TutorialPage page = pages.get(currentScreen);

		title.setText(page.getTitleId());
		message.setText(page.getMsgId());
		
		// The old drawable is cleared before changeImage recycles the bitmap it may still be
		// showing.
		image.setImageDrawable(null);
		changeImage(page.getImageId());
		
		if(currentImage != null)
			image.setImageBitmap(currentImage);
		
		// The last page shows the done label; e.g. with 3 pages, index 2 shows done and indexes 0
		// and 1 show next.
		next.setText(BaseUtils.getThemeString(getParent(), currentScreen == pages.size() - 1? R.attr.tutorial_done_btn_lbl_res : R.attr.tutorial_next_btn_lbl_res));
	}

	protected void buttonClick()
	{
		if(onlyScan)
		{
			done();
		}
		else if(currentScreen < pages.size() - 1)
		{
			nextScreen();
		}
		else
		{
			done();
		}
	}

	private void done()
	{
		getActivity().finish();
	}

	public void nextScreen()
	{
		currentScreen++;
		showScreen(currentScreen);
	}

	public void previousScreen()
	{
		currentScreen--;
		showScreen(currentScreen);
	}

	void changeImage(int newImage)
	{
		if(currentImage != null)
		{
			currentImage.recycle();
			currentImage = null;
			
			System.gc();
		}
		
		// An id of -1 skips decoding, which onDestroyView uses to free the bitmap without loading
		// another.
		if(newImage != -1)
		{
			try
			{
				currentImage = BitmapFactoryInstrumentation.decodeResource(getParent().getResources(), newImage);
			}
			catch(OutOfMemoryError oom)
			{
				Log.e(tag, "OutOfMemory error loading bitmap for image: " + newImage, oom);
				Crashlytics.log("OutOfMemory loading bitmap for image: " +newImage);
				
				currentImage = null;
			}
		}
	}
	
	@Override
	public boolean onBackPressed()
	{
		boolean ret = false;
		
		// On page 0 the back press is not consumed, so the host handles it.
		if(currentScreen > 0)
		{
			previousScreen();
			
			ret = true;
		}
	
		return ret;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		changeImage(-1);
		
		unbindDrawables(rootView);

		System.gc();
	}
	
	/**
	 * Walks the view tree depth first, clearing background drawable callbacks and then emptying
	 * each group so the views can be released; a failure in removeAllViews is reported and the
	 * walk goes on.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}

			try
			{						
				((ViewGroup) view).removeAllViews();
			} 
			catch (Exception e)
			{
				Crashlytics.logException(e);
			}
		}
	}
	
	@Override
	public String getScreenSubtitle()
	{
		return null;
	}

}
