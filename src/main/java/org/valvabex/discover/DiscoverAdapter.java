/*
 * Feeds discoverable retailers to a searchable grid. Each item is paired with the current display
 * mode and search text, so DiscoverItemView can draw it either as a deal or as a name. showDeals
 * and showNames switch the mode for every cell and ask for a redraw. getFilteredList records the
 * query and returns case-insensitive name matches, with prefix matches first.
 */
package org.valvabex.discover;

import android.content.Context;
import android.util.Log;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.SearchableAdapterBase;

import java.util.ArrayList;
import java.util.List;

import org.valvabex.entities.DiscoverItem;

public class DiscoverAdapter extends SearchableAdapterBase<DiscoverItem, DiscoverAdapter.Data> {
    private static final String tag = "DiscoverAdapter";
    private static final boolean debug = false;

    public static class Data {
        public final DiscoverItem item;
        public final DiscoverItemView.DisplayType display;
        public final String searchText;

        public Data(DiscoverItem item, DiscoverItemView.DisplayType display, String searchText) {
            this.item = item;
            this.display = display;
            this.searchText = searchText;
        }
    }

    /**
     * One display mode is shared by every cell. It changes only through showDeals and showNames.
     */
    private DiscoverItemView.DisplayType display = DiscoverItemView.DisplayType.Deal;
    /**
     * The last query passed to getFilteredList, or null if that query was empty. Every cell
     * receives it.
     */
    private String searchText;

    public DiscoverAdapter(Context context, List<DiscoverItem> items) {
        super(context, items);
    }

    public void showDeals() {
        display = DiscoverItemView.DisplayType.Deal;
        notifyDataSetChanged();
    }

    public void showNames() {
        display = DiscoverItemView.DisplayType.Name;
        notifyDataSetChanged();
    }

    @Override
    protected AdapterBaseItem<Data> newItemView() {
        return new DiscoverItemView(c);
    }

    @Override
    protected Data getUpdateItem(int position) {
        return data((DiscoverItem) getItem(position), display, searchText);
    }

    public static Data data(DiscoverItem item, DiscoverItemView.DisplayType display, String searchText) {
        return new Data(item, display, searchText);
    }

    @Override
    public ArrayList<DiscoverItem> getFilteredList(CharSequence textStr) {
        // The method returns null, not an empty list, when the query is empty or there are no
        // items.
        ArrayList<DiscoverItem> results = null;
        this.searchText = textStr.toString();
        if (this.searchText.length() == 0) {
            this.searchText = null;
        }
        if (items != null && this.searchText != null) {
            // The query and each name are both upper-cased, so matching ignores case. For example,
            // "cof" matches "Coffee Hut" as a prefix and "Best Coffee" as a substring.
            String text = this.searchText.toUpperCase();
            results = new ArrayList<DiscoverItem>();
            Log.i(tag, "performFiltering: items != null");
            for (DiscoverItem item : items) {
                Log.i(tag, "performFiltering: checking item: " + item.getName());
                String name = item.getName().toUpperCase();
                // prefix matches go to the front, other matches to the end
                if (name.startsWith(text)) {
                    // Inserting at index 0 reverses the order of prefix matches. If A1 and then A2
                    // both start with the query, the result lists A2 before A1.
                    results.add(0, item);
                } else if (name.contains(text)) {
                    results.add(item);
                }
            }
        }
        return results;
    }
}
