/*
 * Shows the support menu from the host activity's getSupportList() and handles taps by each item's
 * resource id rather than its position. The email entry opens the support URL with a view intent.
 * The Twitter entry tries to compose a tweet to the support handle, and when that returns false it
 * shows a message dialog tagged NoTwitterClient. That dialog reports back through msgDialogClick,
 * which falls back to opening the same support URL.
 */
package com.valvabex.common.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.util.TwitterUtils;
import com.valvabex.common.webapi.BaseApiUrl;

import java.util.List;

public class SupportFragment extends ValvabexFragment implements MessageDialogCallback
{
	/**
	 * Operation code passed to showMsg and matched again in msgDialogClick.
	 */
	private static final int NoTwitterClient = 1;

	protected View rootView;
	protected ListView settingsList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.list_fragment_screen, container, false);
		
		settingsList = (ListView)rootView.findViewById(R.id.list_fragment_list);
		
		setupList();
		
		return rootView;
	}

	private void setupList()
	{
		List<SupportMenuItem> supportList = ((SettingActivityBase)getActivity()).getSupportList();
		
		settingsList.setAdapter(new SupportAdapter(getActivity(), supportList));
		
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The id comes from SupportAdapter.getItemId, which returns the item's resource
				// id, so it can be compared with R.id constants.
				itemClick((int)id);
			}
		});
		
	}

	/**
	 * Ids other than the two handled here do nothing.
	 */
	protected void itemClick(int id)
	{
		if(id == R.id.support_email)
		{
			showSupportActivity();
		}
		else if(id == R.id.support_twitter)
		{
			String atString = getActivity().getString(R.string.support_twitter_at);
			
			// A false result from UiSendTweet is treated as no client being able to send the
			// tweet.
			if(!TwitterUtils.UiSendTweet(getActivity(), atString))
			{
				((LTActivityBase)getActivity()).showMsg(R.string.no_twitter_client_title, R.string.no_twitter_client_msg, NoTwitterClient);					
			}
			
		}
		
	}

	private void showSupportActivity()
	{
		Uri u = Uri.parse(BaseApiUrl.get().supportUrl());
		
		Intent intent = new Intent(Intent.ACTION_VIEW, u);
        
		startActivity(intent);
	}

	/**
	 * Operation codes other than NoTwitterClient are ignored.
	 */
	@Override
	public void msgDialogClick(int operation)
	{
		switch(operation)
		{
		case NoTwitterClient:
			showSupportActivity();
			break;
		}
	}

	private class SupportAdapter extends BaseAdapter
	{
		private Context c;
		private List<SupportMenuItem> list;

		public SupportAdapter(Context c, List<SupportMenuItem> list)
		{
			this.c = c;
			this.list = list;
		}

		
		public int getCount()
		{
			// A null list is treated as empty, so the list view shows no rows.
			return list != null? list.size() : 0;
		}

			@Override
		public Object getItem(int position)
		{
			return list != null? list.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			// Returns the id read from the menu XML, or 0 for a null list.
			return list != null? list.get(position).getId() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{               
				convertView = LayoutInflater.from(c).inflate(R.layout.settings_switch_list_item, null); 
			}
			
			TextView t = (TextView)convertView.findViewById(R.id.settings_item_text);
			
			t.setText(list.get(position).getTitle());
			

			
			
			// The switch in the shared row layout is hidden, because support rows are plain text.
			View toggle = convertView.findViewById(R.id.settings_item_toggle);
			
			toggle.setVisibility(View.GONE);
			
			
			return convertView;
		}
	}

	@Override
	public String getScreenSubtitle()
	{
		return null;
	}
	

}
