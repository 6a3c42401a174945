/*
 * Stores NewsItemBase rows in the news_item table and adds no fields.
 */
package com.valvabex.common.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="news_item")
public class NewsItem extends NewsItemBase {
	
}
