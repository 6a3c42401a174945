/*
 * Base list adapter that keeps its own copy of the items and fills recycled row views. getView
 * reuses or creates an AdapterBaseItem and hands it the value from getUpdateItem, which subclasses
 * can override to reshape the item. appendPage grows the list for paged loading.
 */
package com.valvabex.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvabex.common.interfaces.AdapterItemId;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T, U> extends BaseAdapter {
	private static final String tag = "AdapterBase";
	private static final boolean debug = false;
	protected Context c;
	protected ArrayList<T> items;
	
	public AdapterBase(Context context, List<T> items) {
		this.c = context;
		// Copying into a fresh list means later changes to the caller's list do not reach the
		// adapter, and a null list throws here.
		this.items = new ArrayList<T>();
		this.items.addAll(items);
	}
	
	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items != null && this.items.size() > 0 && position < this.items.size() ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Falls back to the position unless the item implements AdapterItemId. For example, an
		// item at position 3 whose getId() is 42 reports 42.
		long ret = position;
		Object item = getItem(position);
		if (item != null && item instanceof AdapterItemId) ret = ((AdapterItemId)item).getId();
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterBaseItem<U> itemView;
		if (convertView == null) {
			// first make sure we have an actual view
			itemView = newItemView();
		} else {
			// The cast relies on every recycled view having been made by newItemView.
			itemView = (AdapterBaseItem<U>)convertView;
		}
		itemView.update(getUpdateItem(position));
		return itemView;
	}
	
	protected abstract AdapterBaseItem<U> newItemView();
	
	// converts the item at position to the type the item view's update takes; override when they differ
	protected U getUpdateItem(int position) {
		return (U)getItem(position);
	}

	public void appendPage(List<T> newItems) {
		this.items.addAll(newItems);
		this.notifyDataSetChanged();
	}
}
