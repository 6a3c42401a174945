/*
 * Renders the expanded answer of one FAQ entry: optional text, an optional image from a resource
 * or a URL, and underlined links that pass the current entry to FAQItemActions. processView
 * attaches the link click listeners to their views, and update swaps in the entry that those
 * listeners read, so a reused view acts on the entry most recently bound.
 */
package com.valvabex.common.tutorial;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.TutorialQAItem;
import com.valvabex.common.images.BaseImageRepo;

public class FAQChildItem extends AdapterBaseItem<TutorialQAItem>
{
	@ViewId(tag="R.id.faq_child_image")
	private ImageView image;
	
	@ViewId(tag="R.id.faq_child_answer_lbl")
	private TextView answer;

	@ViewId(tag="R.id.faq_child_html_link_lbl")
	private TextView htmlLink;

	@ViewId(tag="R.id.faq_child_video_link_lbl")
	private TextView videoLink;	

	/**
	 * Receiver for link taps, supplied by the adapter that creates this view.
	 */
	private FAQItemActions actions;
	
	/**
	 * The click listeners read this field at tap time, so update must have set it before a link is
	 * pressed.
	 */
	private TutorialQAItem item;
	
	public FAQChildItem(Context context, FAQItemActions actions)
	{
		super(context, R.layout.faq_list_child);
		
		this.actions = actions;
	}
	
	@Override
	protected void processView(View v)
	{
		// Only the two link labels get listeners and underlining; other views pass through
		// unchanged.
		if(v.getId() == R.id.faq_child_html_link_lbl)
		{
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					actions.showWebView(item);
				}
			});
			
			((TextView)v).setPaintFlags(((TextView)v).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		else if(v.getId() == R.id.faq_child_video_link_lbl)
		{
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					actions.showVideo(item);
				}
			});
			
			((TextView)v).setPaintFlags(((TextView)v).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		
	}

	@Override
	public void update(TutorialQAItem data)
	{
		item = data;
		
		if(item.hasTextAnswer())
		{
			answer.setVisibility(View.VISIBLE);
			
			answer.setText(item.getAnswer());
		}
		else
		{
			answer.setVisibility(View.GONE);
		}
		
		if(item.hasImage())
		{
			image.setVisibility(View.VISIBLE);
		
			if(item.isImageInternal())
			{
				image.setImageResource(item.getImageResourceId());
			}
			else
			{
				// Remote images are loaded in the background into this image view.
				BaseImageRepo.imageLoadBackground(getContext(), item.getImageUrl(), -1, image);
			}
		}
		else
		{
			image.setVisibility(View.GONE);
		}
		
		// The links use INVISIBLE rather than GONE, so their space in the layout is kept even when
		// they are hidden.
		htmlLink.setVisibility(item.hasHtml()?View.VISIBLE : View.INVISIBLE);
		
		videoLink.setVisibility(item.hasVideo()?View.VISIBLE : View.INVISIBLE);		
	}

}
