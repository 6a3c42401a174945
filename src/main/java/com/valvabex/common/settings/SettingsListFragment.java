/*
 * Shows the host activity's settings as a list, one row per SettingsItem, with a switch for
 * boolean entries and an arrow for entries that lead elsewhere. Both the data and the click
 * handling come from the hosting SettingActivityBase: setupList binds an adapter over its
 * getSettingsList() and forwards each tapped row's position to its itemClick. refreshList binds a
 * fresh adapter when the activity reports needListRefresh() on resume, while settingsChanged only
 * redraws rows against the current adapter. Switch rows write the new checked state straight into
 * the item's bVal field.
 */
package com.valvabex.common.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.valvabex.common.R;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.util.BaseUtils;

import java.util.List;

public class SettingsListFragment extends ValvabexFragment
{
	protected View rootView;
	protected ListView settingsList;
	
	@Override
	public String getScreenSubtitle()
	{
		return null;
	}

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
		// The cast assumes the fragment is attached to a SettingActivityBase; any other host
		// throws ClassCastException here.
		settingsList.setAdapter(new SettingsAdapter(getActivity(), ((SettingActivityBase) getActivity()).getSettingsList()));
		
		settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// The row position is passed on as is, which matches getItemId, since that also
			// returns the position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				((SettingActivityBase)getActivity()).itemClick(position);
			}

		});
		
	}
	
	public void refreshList()
	{
		// Guards against calls while detached or before onCreateView has set settingsList; in
		// those cases nothing happens.
		if(this.isAdded() && getActivity() != null && settingsList != null)
		{
			// A new adapter is built instead of notifying the old one, so a list object replaced
			// by the activity is picked up.
			settingsList.setAdapter(new SettingsAdapter(getActivity(), ((SettingActivityBase) getActivity()).getSettingsList()));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		SettingActivityBase parent = (SettingActivityBase)this.getActivity();
		
		// Only refreshes when the activity asks; otherwise the adapter bound in setupList stays in
		// place.
		if(parent.needListRefresh())
		{
			this.refreshList();
		}

	}

	/**
	 * Unlike refreshList this keeps the same adapter and list, so it only shows changes made
	 * inside the existing items; it needs onCreateView to have run first.
	 */
	public void settingsChanged()
	{
		((BaseAdapter)settingsList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * One row layout serves every item type, with the switch and the arrow shown or hidden by
	 * type.
	 */
	private class SettingsAdapter extends BaseAdapter
	{
		private Context c;
		private List<SettingsItem> settings;

		public SettingsAdapter(Context c, List<SettingsItem> l)
		{
			this.c = c;
			this.settings = l;
		}

		
		public int getCount()
		{
			return settings.size();
		}

			@Override
		public Object getItem(int position)
		{
			return settings.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, which the click listener relies on.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final SettingsItem item = settings.get(position);
			
			
			// Rows are recycled, so every branch below sets the visibility of both the switch and
			// the arrow again.
			if (convertView == null)
			{               
				convertView = LayoutInflater.from(c).inflate(R.layout.settings_switch_list_item, null); 
			}
			
			TextView t = (TextView)convertView.findViewById(R.id.settings_item_text);
			CompoundButton tb = (CompoundButton)convertView.findViewById(R.id.settings_item_toggle);
			ImageView arrow = (ImageView)convertView.findViewById(R.id.settings_list_dive);
			
			switch(item.type)
			{
			case Bool:
				tb.setVisibility(View.VISIBLE);
				// The recycled row's listener still writes to its previous item, so it goes first.
				tb.setOnCheckedChangeListener(null);
				tb.setChecked(item.bVal);
				arrow.setVisibility(View.GONE);

				tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				    {
				        item.bVal = isChecked;
				    }
				});

				t.setText(item.description);
				
				break;
			case Distance:
				tb.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);

				// bVal picks the unit label here: true gives the kilometre string, false the miles
				// string; e.g. intVal 5 with bVal false shows the description, a line break, then
				// 5 and the miles label.
				t.setText(item.description + "\n" + Integer.toString(item.intVal) +" " + c.getString(item.bVal? R.string.settings_distance_in_km : R.string.settings_distance_in_miles));

				break;
			case Twitter:
				tb.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				
				// A null stringVal shows the log-in label; any non-null value shows the log-out
				// label.
				if(item.stringVal == null)
				{
					t.setText(item.description + " " + BaseUtils.getThemeString(getActivity(), R.attr.settings_log_in_lbl_resource));
				}
				else
				{
					t.setText(item.description + " " + BaseUtils.getThemeString(getActivity(), R.attr.settings_log_out_lbl_resource));					
				}
				
				
				break;
			default:				
				tb.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				
				// The Facebook row ignores its description and shows a connected or not-connected
				// label, depending on whether the active session exists and is open.
				if(item.id == R.id.settings_item_facebook_id)
				{
					Session fbSession = Session.getActiveSession();
					
					if(fbSession != null && fbSession.isOpened())					
					{
						t.setText(BaseUtils.getThemeString(getActivity(), R.attr.settings_fb_connected_lbl_resource));
					}
					else
					{
						t.setText(BaseUtils.getThemeString(getActivity(), R.attr.settings_fb_lbl_resource));
					}
				}
				else
				{
					t.setText(item.description);
				}
				break;
			}

			
			
			return convertView;
		}
	}
}
