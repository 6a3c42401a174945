/*
 * Adapter that can show a filtered subset of its items. displayed starts as the same list object
 * as items, so while unfiltered it also shows appended pages. The Filter asks the subclass's
 * getFilteredList for matches and swaps the result into displayed. getCount and getItem read
 * displayed and fall back to items when it is null.
 */
package com.valvabex.common.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.Filter;
import android.widget.Filterable;

import com.valvabex.common.interfaces.AdapterItemId;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchableAdapterBase<T, U> extends AdapterBase<T, U> implements Filterable {
	private static final String tag = "SearchAdaptBase";
	private static final boolean debug = false;

	protected ArrayList<T> displayed;
	
	public SearchableAdapterBase(Context context, List<T> items) {
		super(context, items);
		this.displayed = this.items;
	}
	
	@Override
	public int getCount() {
		int ret = 0;
		
		// A null filter result leaves displayed null, so a search whose getFilteredList returns
		// null shows the full list rather than an empty one.
		if (this.displayed != null) ret = this.displayed.size();
		else if (this.items != null) ret = this.items.size();
		
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		
		if (this.displayed != null) {
			if (this.displayed.size() > 0 && position < this.displayed.size()) ret = this.displayed.get(position);
		} else if (this.items != null && this.items.size() > 0 && position < this.items.size()) ret = this.items.get(position);
		
		return ret;
	
	}

	@Override
	public long getItemId(int position) {
		long ret = position;
		Object item = getItem(position);
		if (item != null && item instanceof AdapterItemId) ret = ((AdapterItemId)item).getId();
		return ret;
	}

	@Override
	public Filter getFilter() {
		Log.i(tag, "getFilter called");
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Log.i(tag, "performFiltering called with text: " + constraint);
				FilterResults ret = new FilterResults();

				// getFilteredList is called from the Filter's worker thread, so it must not touch
				// views.
				ArrayList<T> results = getFilteredList(constraint);
				if (results != null) {
					ret.values = results;
					ret.count = results.size();
				} else {
					ret.values = null;
					ret.count = 0;
				}

				return ret;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				Log.i(tag, "publishResults: called with constraint: " + constraint + " and results: " + results.count);
				// A null or empty constraint always restores the full list, whatever the results.
				if (constraint == null || constraint.length() == 0) {
					SearchableAdapterBase.this.displayed = SearchableAdapterBase.this.items;
				} else {
					// After a filter, appendPage adds only to items, so new pages stay hidden
					// until the filter is cleared.
					SearchableAdapterBase.this.displayed = (ArrayList<T>) results.values;
				}
				SearchableAdapterBase.this.notifyDataSetChanged();
			}
		};
	}

	public abstract ArrayList<T> getFilteredList(CharSequence FilterText);
}
