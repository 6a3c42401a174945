/*
 * Shows a retailer's about text under a heading built from the retailer's name. newInstance stores
 * both strings in the fragment arguments, and onCreateView reads them back to fill the two text
 * views. Because the values live in the arguments, they survive when the system recreates the
 * fragment.
 */
package org.valvabex.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvabex.common.fragment.ValvabexFragment;

import org.valvabex.R;

public class BusinessInfoAboutFragment extends ValvabexFragment
{
	public static final String AboutTextTag = "org.valvabex.business.info.about.txt";
	public static final String AboutNameTag = "org.valvabex.business.info.about.name";
	
	// data
	private String text, name;
	// views
	private TextView label, about;
	
	/**
	 * Use this factory rather than the constructor, since onCreateView calls getArguments() and
	 * expects both keys to be present.
	 */
	public static BusinessInfoAboutFragment newInstance(String retailerName, String aboutText)
	{
		BusinessInfoAboutFragment fragment = new BusinessInfoAboutFragment();
        Bundle args = new Bundle();
        args.putString(AboutTextTag, aboutText);
        args.putString(AboutNameTag, retailerName);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.business_info_about_fragment, container, false);
		
		label = (TextView)rootView.findViewById(R.id.business_info_about_lbl);
		about = (TextView)rootView.findViewById(R.id.business_info_about_detail);
		
		text = getArguments().getString(AboutTextTag);
		name = getArguments().getString(AboutNameTag);
		
		// The name is inserted into the business_info_about_label format string. For a name of
		// "Cafe", the heading is that string with "Cafe" in its placeholder.
		label.setText(getString(R.string.business_info_about_label, name));
		about.setText(text);
		
		return rootView;
	}
	
	@Override
	public String getScreenSubtitle()
	{
		// Returns no subtitle for this screen.
		return null;
	}

}
