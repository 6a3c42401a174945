/*
 * Adapter for news items that pairs each item with whether its position is the expanded one, and
 * hands that pair to a NewsItemView for rendering.
 */
package com.valvabex.common.news;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandItemAdapterBase;
import com.valvabex.common.entities.NewsItem;

import java.util.List;

public class NewsListAdapter extends ExpandItemAdapterBase<NewsItem, NewsListAdapter.Data> {

    public static class Data {
        public final NewsItem news;
        public final boolean expanded;

        public Data(final NewsItem item, final boolean expand) {
            this.news = item;
            this.expanded = expand;
        }
    }

    public NewsListAdapter(Context c, List<NewsItem> items) {
        super(c, items);
    }

    protected AdapterBaseItem<Data> newItemView() {
        return new NewsItemView(c);
    }

    /**
     * Builds a new Data on each call, so the flag reflects the current expanded position; with
     * position 3 expanded, only index 3 gets true.
     */
    protected Data getUpdateItem(final int position) {
        return data(items.get(position), (getExpandedItem() == position));
    }

    public static Data data(final NewsItem item, final boolean expand) {
        return new Data(item, expand);
    }
}
