/*
 * Supplies search suggestions for a list of DiscoverItem through a MatrixCursor with an "_id"
 * column and a SUGGEST_COLUMN_TEXT_1 name column. The filter compares names with the query in
 * upper case and ranks prefix matches ahead of matches found inside the name. publishResults then
 * swaps in a cursor rebuilt from the matches. items keeps the full list that every filter pass
 * searches.
 */
package org.valvabex.discover;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.valvabex.entities.DiscoverItem;

class SuggestionAdapter extends CursorAdapter {
	/**
	 * CursorAdapter needs a column named "_id"; the second column carries the display name.
	 */
	private static final String[] COLUMNS =
            { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1 };
	private List<DiscoverItem> items;
	public SuggestionAdapter(Context context, List<DiscoverItem> data) {
		super(context, makeCursor(data), 0);
        items = data;
	}
	
	/**
	 * Reads the name from the row at index in the current cursor, which may be the filtered one.
	 */
	public String getQueryString(int index) {
		Cursor c = (Cursor) getItem(index);
		return c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	public void bindView(View v, Context context, Cursor cursor) {
		TextView tv= (TextView) v;
		int textIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
		tv.setText(cursor.getString(textIndex));
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults res = new FilterResults();
				if(constraint != null && constraint.length() != 0 && items != null) {
					ArrayList<DiscoverItem> result = new ArrayList<>();
					String text = constraint.toString().toUpperCase();
					for(DiscoverItem item : items) {
						String name = item.getName().toUpperCase();
						// Each prefix match is inserted at index 0, so prefix matches end up in
						// reverse list order. Example: "Cafe A", "Cafe B" and "Bcafe" with "CA"
						// give Cafe B, Cafe A, Bcafe.
						if(name.startsWith(text)) {
							// startsWith goes to the top
							result.add(0, item);
						} else if(name.contains(text)) {
							result.add(item);
						}
					}
					res.count = result.size();
					res.values = result;
				} else { // no constraint or no items
					// A null or empty constraint returns the whole list, and a null list gives an
					// empty result with count 0.
					if(items != null) {
						res.count = items.size();
						res.values = items;
					} else {
						res.count = 0;
						res.values = new ArrayList<DiscoverItem>(0);
					}
				}
				return res;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Each filter pass builds a new cursor from the result list and swaps it in as the
				// adapter's data.
				SuggestionAdapter.this.swapCursor(makeCursor((List<DiscoverItem>)results.values));
			}
		};
	}

	private static Cursor makeCursor(List<DiscoverItem> items) {
		final MatrixCursor cursor =
                new MatrixCursor(COLUMNS);

        if(items != null) {
            for (DiscoverItem item : items) {
                // The id is turned into a String because each row here is a String array.
                String[] row =
                        {"" + item.getId(), item.getName()};
                cursor.addRow(row);
            }
            return cursor;	
        }
        // A null list still yields an empty cursor with both columns, so callers never get null.
        return cursor;
	}
}
