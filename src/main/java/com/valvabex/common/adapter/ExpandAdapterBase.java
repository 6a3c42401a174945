/*
 * Expandable list adapter with two modes fixed by the constructor. In single-child mode each group
 * has exactly one child, which is the group item itself. Otherwise children come from a map keyed
 * by the group's id. Group and child rows are created by the abstract factories and refreshed
 * through the update-item hooks, and group views are also told whether they are expanded.
 */
package com.valvabex.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valvabex.common.interfaces.AdapterItemId;

import java.util.List;
import java.util.Map;

public abstract class ExpandAdapterBase<G, UG, C, UC> extends BaseExpandableListAdapter {
	protected Context c;
	protected List<G> groupItems;
	protected Map<Integer, List<C>> childItems;
	/**
	 * This is true for the two-argument constructor, where childItems stays null and is never
	 * consulted.
	 */
	private final boolean singleChild;

	public ExpandAdapterBase(Context context, List<G> groupItems) {
		this.c = context;
		this.groupItems = groupItems;
		this.singleChild = true;
	}
	
	public ExpandAdapterBase(Context context, List<G> groupItems, Map<Integer, List<C>> childItems) {
		this.c = context;
		this.groupItems = groupItems;
		this.childItems = childItems;
		this.singleChild = false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object ret = null;
		if (this.singleChild) {
			ret = this.groupItems != null && this.groupItems.size() > 0 && groupPosition < this.groupItems.size() ? this.groupItems.get(groupPosition) : null;
		} else {
			if (this.childItems != null) {
				// The key is getGroupId cast to int. A group at position 2 whose item has getId()
				// 17 uses key 17, while a plain item there uses key 2.
				List<C> children = this.childItems.get((int) getGroupId(groupPosition));
				ret = children != null && children.size() > 0 && childPosition < children.size() ? children.get(childPosition) : null;
			}
		}
		return ret;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// In single-child mode the fallback id is the group position, because the one child stands
		// for the group.
		long ret = this.singleChild ? groupPosition : childPosition;
		Object item = getChild(groupPosition, childPosition);
		if (item != null && item instanceof AdapterItemId) ret = ((AdapterItemId) item).getId();
		return ret;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		AdapterBaseItem<UC> itemView;
		// first make sure we have an actual view
		if (convertView != null) itemView = (AdapterBaseItem<UC>) convertView;
		else itemView = newChildItemView();
		itemView.update(getChildUpdateItem(groupPosition, childPosition));
		return itemView;
	}

	protected abstract AdapterBaseItem<UC> newChildItemView();

	@Override
	public int getChildrenCount(int groupPosition) {
		int ret = 0;
		// Single-child mode reports one child per group even when the group item is null.
		if (this.singleChild) ret = 1;
		else if (this.childItems != null) {
			List<C> children = this.childItems.get((int) getGroupId(groupPosition));
			ret = children != null ? children.size() : 0;
		}
		return ret;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groupItems != null && this.groupItems.size() > 0 && groupPosition < this.groupItems.size() ? this.groupItems.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return this.groupItems != null ? this.groupItems.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		long ret = groupPosition;
		Object item = getGroup(groupPosition);
		if (item != null && item instanceof AdapterItemId) ret = ((AdapterItemId) item).getId();
		return ret;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExpandableGroupAdapterBaseItem<UG> itemView;
		// The cast relies on recycled group views having come from newGroupItemView.
		if (convertView != null) itemView = (ExpandableGroupAdapterBaseItem<UG>) convertView;
		else itemView = newGroupItemView();
		itemView.update(getGroupUpdateItem(groupPosition), isExpanded);
		return itemView;
	}

	protected abstract ExpandableGroupAdapterBaseItem<UG> newGroupItemView();

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	protected UG getGroupUpdateItem(int position) {
		return (UG) getGroup(position);
	}
	
	protected UC getChildUpdateItem(int group, int child){
		// In single-child mode the child row receives the group item, cast to the child update
		// type.
		return this.singleChild ? (UC)getGroup(group) : (UC)getChild(group, child);
	}
}
