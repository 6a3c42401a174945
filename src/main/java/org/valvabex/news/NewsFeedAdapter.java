/*
 * Feeds news items to a list through the shared expand-item base, which manages positions and the
 * one expanded item. For each position it builds a Data holding the item, whether that position is
 * the expanded one, and the retailer name looked up by the item's retailer id. NewsFeedItemView
 * then draws it.
 */
package org.valvabex.news;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandItemAdapterBase;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.Retailer;

import java.util.List;
import java.util.Map;

public class NewsFeedAdapter extends ExpandItemAdapterBase<NewsItem, NewsFeedAdapter.Data> {

	/**
	 * Maps a retailer id to its Retailer, so each row can show a name even though items store only
	 * the id.
	 */
	private Map<Integer, Retailer> retailerIdMap;
	
	public NewsFeedAdapter(Context c, List<NewsItem> items, Map<Integer, Retailer> retailerIdMap) {
		super(c, items);
		this.retailerIdMap = retailerIdMap;
	}
	
	@Override
	protected AdapterBaseItem<Data> newItemView() {
		return new NewsFeedItemView(c);
	}

	@Override
	protected Data getUpdateItem(int position) {
		// For the item at position 4 whose retailer id is 7, this passes the name stored under key
		// 7, with expanded true only when the base's expanded item is 4.
		return data(items.get(position), getExpandedItem() == position, retailerIdMap.get(items.get(position).getRetailerId()).name);
	}
	
	public static Data data(NewsItem item, boolean expanded, String retailerName) {
		return new Data(item, expanded, retailerName);
	}
	
	/**
	 * A plain holder passed from the adapter to the row view; its fields are set once in the
	 * constructor.
	 */
	public static class Data {
		public NewsItem item;
		public boolean expanded;
		public String retailerName;
		
		public Data(NewsItem item, boolean expanded, String retailerName) {
			this.item = item;
			this.expanded = expanded;
			this.retailerName = retailerName;
		}
	}

}
