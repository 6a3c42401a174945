/*
 * Hosts the news screen and switches between the inbox and the feed with action bar tabs. The two
 * child fragments are created with the view. Tabs are added and tab mode is turned on in onResume;
 * both are removed in onPause, so the shared activity action bar does not keep news tabs on other
 * screens. Selecting a tab replaces the content area with the matching child fragment.
 */
package org.valvabex.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.valvabex.common.fragment.ValvabexFragment;

import org.valvabex.R;
import org.valvabex.mainscreen.MainMenuActivity;

public class NewsMainFragment extends ValvabexFragment implements ActionBar.TabListener {
	
	private BusinessInboxFragment inbox;
	private NewsFeedFragment feed;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.news_main_fragment, container, false);
    	// New child fragments are made each time the view is created; the tab handler switches
    	// between these instances.
    	feed = new NewsFeedFragment();
    	inbox = new BusinessInboxFragment();
		return rootView;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Tabs are removed before the navigation mode goes back to standard, so no stale tabs
    	// remain when onResume adds them again.
    	getParent().getSupportActionBar().removeAllTabs();
    	((MainMenuActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	addTabs();
    }
    
    private void addTabs() {
    	ActionBar ab = ((MainMenuActivity)getActivity()).getSupportActionBar();
    	ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    	
    	// Position 0 opens the inbox in onTabSelected.
    	ActionBar.Tab inboxTab = ab.newTab();
    	inboxTab.setText(R.string.news_inbox_tab_label);
    	inboxTab.setTabListener(this);
    	ab.addTab(inboxTab);
    	
    	ActionBar.Tab feedTab = ab.newTab();
    	feedTab.setText(R.string.news_feed_tab_label);
    	feedTab.setTabListener(this);
    	ab.addTab(feedTab);
    	
    	// Selects the inbox tab each time the screen resumes, so onTabSelected always starts on
    	// the inbox.
    	ab.selectTab(inboxTab);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	Fragment f = null;
    	switch (tab.getPosition()) {
    	case 0:
    		f = inbox;
    		break;
    	case 1:
    		f = feed;
    		break;
    	}
    	// Uses this fragment's own child manager and commits it here, instead of the transaction
    	// that the action bar passes in.
    	FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id._news_content, f, null);
        t.commit();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }

	@Override
	public String getScreenSubtitle() {
		return getString(R.string.news_item_title);
	}   
}
