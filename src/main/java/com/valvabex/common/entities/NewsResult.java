/*
 * Gson target for a news response holding a list of featured items and a list of NewsRetailer
 * entries. Either getter returns null when its key was absent from the JSON.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsResult {
	@SerializedName("featured_news") private ArrayList<FeaturedNewsItem> featuredItems;
	@SerializedName("retailer_list") private ArrayList<NewsRetailer> retailers;
	
	public List<FeaturedNewsItem> getFeaturedNews() {
		return featuredItems;
	}
	
	public List<NewsRetailer> getRetailerNews() {
		return retailers;
	}
}
