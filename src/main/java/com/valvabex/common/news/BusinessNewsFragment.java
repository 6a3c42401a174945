/*
 * Shows the host's news items in a list where tapping a row expands it and tapping it again
 * collapses it. Expanding also marks the item read, both in the repository and on the item itself,
 * so the row can render without the unread marker.
 */
package com.valvabex.common.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvabex.common.R;
import com.valvabex.common.entities.NewsItemBase;

public class BusinessNewsFragment extends NewsFragmentBase {

    private ListView newsList;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.list_fragment_screen, container, false);
        setupList();
        return rootView;
    }

    private void setupList() {
        newsList = (ListView)rootView.findViewById(R.id.list_fragment_list);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        newsList.setAdapter(new NewsListAdapter(getActivity(), getNews()));
    }

    private void itemClick(final int position) {
        NewsListAdapter adp = (NewsListAdapter)newsList.getAdapter();
        // The adapter tracks one expanded position, so expanding this row takes the expansion off
        // any other row.
        if (adp.getExpandedItem() == position) {
            adp.clearExpandedItem();
        } else {
            adp.setExpandedItem(position);
            NewsItemBase nb = (NewsItemBase)adp.getItem(position);
            getRepo().markAsRead(nb);
            // Set on the item as well, so the row's next update renders it as read without
            // reloading.
            nb.setRead(true);
        }
    }
}
