/*
 * Shows FAQ entries in an expandable list, parsed in onCreate from the XML resource named by the
 * tutorial_faq_xml_resource theme attribute. Each entry serves as both the group data (question)
 * and the child data (answer) of QAListAdapter. This fragment receives link taps from the answer
 * rows and opens the entry's page or video URL with a view intent.
 */
package com.valvabex.common.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valvabex.common.R;
import com.valvabex.common.entities.TutorialQAItem;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomXMLInflater;

import java.util.List;

public class FAQTutorial extends ValvabexFragment implements FAQItemActions
{
	private List<TutorialQAItem> items;
	private ExpandableListView list;
	
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		
		items = CustomXMLInflater.inflate(getParent(), BaseUtils.getThemeResourceId(getParent(), R.attr.tutorial_faq_xml_resource), TutorialQAItem.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.faq_tutorial_fragment, container, false);
		
		setupList();
		
		return rootView;
	}
	
	private void setupList()
	{
		list = (ExpandableListView) rootView.findViewById(R.id.tutorial_faq_list);
		
	    list.setAdapter(new QAListAdapter(getParent(), getQAItems(), this));
	}
	
	/**
	 * Subclasses can override this to supply a different list; setupList reads it when the view is
	 * built.
	 */
	protected List<TutorialQAItem> getQAItems()
	{
		return items;
	}

	@Override
	public String getScreenSubtitle()
	{
		return "Frequently Asked Questions";
	}

	@Override
	public void showWebView(TutorialQAItem item)
	{
		// FAQChildItem only shows this link when hasHtml is true, so taps arrive only for entries
		// that report a page.
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(item.getUrl())));
	}
	
	@Override
	public void showVideo(TutorialQAItem item)
	{
		startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(item.getVideoUrl())));
	}
}
