/*
 * Adapts a map from retailer to news items into an expandable list with one group per retailer and
 * one child per item. Group order comes from the retailers list, not from the map. At most one
 * child is expanded across all groups, tracked as a group and child index pair. Setting or
 * clearing it calls notifyDataSetChanged so the rows redraw.
 */
package org.valvabex.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.news.NewsItemView;
import com.valvabex.common.news.NewsListAdapter;

import java.util.List;
import java.util.Map;

public class InboxAdapter extends BaseExpandableListAdapter {

	private Context c;
	private Map<Retailer, List<NewsItem>> data;
	private List<Retailer> retailers;
	/**
	 * -1 in both expandedGroup and expandedChild means no child is expanded; setExpandedChild and
	 * clearExpandedChild always change them together.
	 */
	private int expandedGroup = -1;
	private int expandedChild = -1;
	
	public InboxAdapter(Context c, Map<Retailer, List<NewsItem>> data, List<Retailer> retailers) {
		this.c = c;
		this.data = data;
		this.retailers = retailers;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the retailer has no list or childPosition is past the end; for
		// example, position 3 of a two-item list gives null.
		NewsItem ret = null;
		Retailer r = retailers.get(groupPosition);
		List<NewsItem> items = data.get(r);
		if (items != null && items.size() > 0 && childPosition < items.size()) {
			ret = items.get(childPosition);
		}
		return ret;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Falls back to id 0 under the same conditions as getChild.
		long ret = 0;
		Retailer r = retailers.get(groupPosition);
		List<NewsItem> items = data.get(r);
		if (items != null && items.size() > 0 && childPosition < items.size()) {
			ret = items.get(childPosition).getId();
		}
		return ret;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		NewsItemView view;
		// Reuses the recycled view when given one, so only NewsItemView instances may be passed
		// back here.
		if (convertView == null) {
			view = new NewsItemView(c);
			convertView = view;
		} else {
			view = (NewsItemView) convertView;
		}
		Retailer r = retailers.get(groupPosition);
		List<NewsItem> items = data.get(r);
		// The expanded flag is taken from the adapter's single expanded pair, so only one child
		// row is drawn open.
		view.update(NewsListAdapter.data(items.get(childPosition), isExpandedChild(groupPosition, childPosition)));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<NewsItem> items = data.get(retailers.get(groupPosition));
		// A retailer missing from the map counts as zero children, not as an error.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return retailers != null ? retailers.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return retailers != null ? retailers.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return retailers != null ? retailers.get(groupPosition).retailer_id : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		InboxItemView view;
		if (convertView == null) {
			view = new InboxItemView(c);
			convertView = view;
		} else {
			view = (InboxItemView) convertView;
		}
		// Stops at the first unread item. For items [read, unread, read], unread becomes true
		// after two checks, and the count shown is 3.
		Retailer r = retailers.get(groupPosition);
		boolean unread = false;
		List<NewsItem> items = data.get(r);
		if (items != null) {
			for (NewsItem i : items) {
				if (!i.isRead()) {
					unread = true;
					break;
				}
			}
		}
		view.update(r, items != null ? items.size() : 0, unread);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// With no stable ids, the list cannot match rows across data changes by id.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setExpandedChild(int groupPosition, int childPosition) {
		expandedGroup = groupPosition;
		expandedChild = childPosition;
		notifyDataSetChanged();
	}
	
	public boolean isExpandedChild(int groupPosition, int childPosition) {
		return groupPosition == expandedGroup && childPosition == expandedChild;
	}
	
	public void clearExpandedChild() {
		expandedGroup = -1;
		expandedChild = -1;
		notifyDataSetChanged();
	}

}
