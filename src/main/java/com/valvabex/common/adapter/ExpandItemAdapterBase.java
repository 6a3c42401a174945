/*
 * List adapter that remembers a single expanded row index, where -1 means none. It refreshes all
 * rows whenever that index changes.
 */
package com.valvabex.common.adapter;

import android.content.Context;

import java.util.List;

public abstract class ExpandItemAdapterBase<T,U> extends AdapterBase<T, U> {
	private int expandedItem;
	
	public ExpandItemAdapterBase(Context context, List<T> items) {
		super(context, items);
		this.expandedItem = -1;
	}
	
	public void setExpandedItem(int index) {
		// There is no range check, so any index is stored as given.
		this.expandedItem = index;
		this.notifyDataSetChanged();
	}
	
	public int getExpandedItem() {
		return this.expandedItem;
	}
	
	public void clearExpandedItem() {
		this.expandedItem = -1;
		this.notifyDataSetChanged();
	}
}
