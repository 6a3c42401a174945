/*
 * Shows news grouped by retailer in an expandable list and lets the user open one message at a
 * time. Setup loads all retailers; if there are none, it shows the empty label and hides the list.
 * Otherwise it builds an InboxAdapter from the repository's inbox map. Clicking a child either
 * collapses it or expands it and marks it read.
 */
package org.valvabex.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.valvabex.common.entities.NewsItemBase;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.news.NewsFragmentBase;

import java.util.List;

import org.valvabex.R;
import org.valvabex.repository.RetailerRepository;

public class BusinessInboxFragment extends NewsFragmentBase {

	private ExpandableListView mailList;
	private InboxAdapter adapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.business_inbox, container, false);
    	setupList();
		return rootView;
    }
    
    private void setupList() {
    	mailList = (ExpandableListView) rootView.findViewById(R.id.business_inbox_list);
    	// The listener returns true to report the click as handled.
    	mailList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				BusinessInboxFragment.this.itemClick(groupPosition, childPosition);
				return true;
			}
		});
    	List<Retailer> retailers = RetailerRepository.get(getParent()).getAll();
    	// The adapter is made only when at least one retailer exists. With none, the list is
    	// hidden, so no child clicks reach itemClick.
    	if (retailers.size() > 0) {
    		adapter = new InboxAdapter(getActivity(), getRepo().getBusinessInboxes(retailers), retailers);
    		mailList.setAdapter(adapter);
    	} else {
    		rootView.findViewById(R.id.business_inbox_empty_label).setVisibility(View.VISIBLE);
    		mailList.setVisibility(View.GONE);
    	}
    }

    private void itemClick(int groupPosition, int childPosition) {
    	// A second click on the expanded child collapses it. A click on any other child moves the
    	// single expanded slot there.
    	if (adapter.isExpandedChild(groupPosition, childPosition)) {
    		adapter.clearExpandedChild();
    	} else {
    		adapter.setExpandedChild(groupPosition, childPosition);
    		NewsItemBase i = (NewsItemBase) adapter.getChild(groupPosition, childPosition);
    		// Marks the item read in the repository first, then flags the in-memory item so group
    		// and child views drawn afterward show it as read.
    		getRepo().markAsRead(i);
    		i.setRead(true);
    	}
    }

}
