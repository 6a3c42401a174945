/*
 * Shows a two-tab screen through the host activity's action bar. onResume switches the bar to tab
 * mode and adds a rewards tab and a programs tab. onPause removes both tabs and restores standard
 * navigation, so each resume rebuilds them. Choosing a tab puts the matching child fragment into
 * fragment_content. The two child fragments are created on first selection and reused after that.
 */
package org.valvabex.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.valvabex.common.fragment.ValvabexFragment;

import org.valvabex.R;

public class ShareAndEarnFragment extends ValvabexFragment {
	private static final String logTag = "ShareAndEarnFragment";
	private ShareAndEarnProgramFragment  programs = null;
	private ShareAndEarnRewardFragment rewards = null;
	
	private TabListener myTabListener = new TabListener() {
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			Fragment f = null;
			// Position 0 is the rewards tab and position 1 the programs tab, matching the order in
			// addTabs.
			switch(tab.getPosition()) {
			case 0:
				if (rewards == null)
					rewards = new ShareAndEarnRewardFragment();
				f = rewards;
				break;
			case 1:
				if (programs == null)
					programs = new ShareAndEarnProgramFragment();
				f = programs;
				break;
			}
			
			FragmentTransaction tran = getChildFragmentManager().beginTransaction();
			tran.replace(R.id.fragment_content, f, null);
			tran.commit();
			
		}
		
		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) { }
		
		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) { }
	};
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_and_earn_activity, container, false);
		return rootView;
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		addTabs();
	}
	
	@Override 
	public void onPause() {
		super.onPause();
		getParent().getSupportActionBar().removeAllTabs();
		getParent().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	private void addTabs() {
		ActionBar ab = getParent().getSupportActionBar();
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		Tab tab = ab.newTab();
		tab.setText(R.string.share_rewards_tab_label);
		tab.setTabListener(myTabListener);
		// Tabs are added unselected; the selectTab call below then fires onTabSelected for
		// position 1, so each resume opens on programs.
		ab.addTab(tab, 0, false);
		
		tab = ab.newTab();
		tab.setText(R.string.share_programs_tab_label);
		tab.setTabListener(myTabListener);
		ab.addTab(tab, 1, false);
		ab.selectTab(tab);
	}
	
	@Override
	public String getScreenSubtitle() {
		return getString(R.string.share_item_title);
	}
	
	
}
