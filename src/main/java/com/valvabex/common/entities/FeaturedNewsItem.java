/*
 * News item stored by ORMLite in its own featured_news_item table. It adds the retailer name and
 * secondary name parsed from JSON to the inherited NewsItemBase fields.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="featured_news_item")
public class FeaturedNewsItem extends NewsItemBase {
	@SerializedName("retailer_name") @DatabaseField private String retailerName;
	@SerializedName("secondary_name") @DatabaseField private String retailerSName;
	
	public String getRetailerName() {
		return retailerName;
	}
	
	public String getSecondaryName() {
		return retailerSName;
	}
}
