/*
 * Shows all retailers' news as one flat list where tapping a row expands it. Setup builds a
 * NewsFeedAdapter from the repository's feed and the retailer id map. If the adapter is empty, it
 * shows the empty label with the no-news text and leaves the list without an adapter. A tap either
 * collapses the open row or opens the tapped one and marks it read.
 */
package org.valvabex.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.entities.NewsItemBase;
import com.valvabex.common.news.NewsFragmentBase;

import org.valvabex.R;
import org.valvabex.repository.RetailerRepository;

public class NewsFeedFragment extends NewsFragmentBase {
	
	private ListView feedList;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.list_fragment_screen, container, false);
    	setupList();
		return rootView;
    }
    
    private void setupList() {
    	feedList = (ListView) rootView.findViewById(R.id.list_fragment_list);
    	feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsFeedFragment.this.itemClick(position);
			}
		});
    	NewsFeedAdapter adapter = new NewsFeedAdapter(getActivity(), getRepo().getNewsFeed(), 
    													RetailerRepository.get(getParent()).getIdMap());
    	// The adapter is attached only when it has rows. An empty list therefore never fires
    	// clicks, and itemClick can cast getAdapter without checking for null.
    	if (adapter.getCount() == 0) {
    		TextView empty = (TextView) rootView.findViewById(R.id.list_fragment_empty_label);
    		empty.setText(R.string.news_none_available);
    		empty.setVisibility(View.VISIBLE);
    	} else {
    		feedList.setAdapter(adapter);
    	}
    }

    private void itemClick(int position) {
    	NewsFeedAdapter a = (NewsFeedAdapter)feedList.getAdapter();
    	// Tapping the open row again closes it. Tapping another row moves the single expanded
    	// position there.
    	if (a.getExpandedItem() == position) {
    		a.clearExpandedItem();
    	} else {
    		a.setExpandedItem(position);
    		NewsItemBase i = (NewsItemBase) a.getItem(position);
    		// Records the read state in the repository, then on the in-memory item so the row
    		// shows it read when redrawn.
    		getRepo().markAsRead(i);
    		i.setRead(true);
    	}
    }
	
}
