/*
 * Gson-mapped holder for one retailer's news feed: the retailer's names and id plus its list of
 * news items, which updateRetailerIds stamps with this retailer's id.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsRetailer {
    @SerializedName("retailer_name")
    private String retailerName;

    @SerializedName("retailer_id")
    private int retailerId;

    @SerializedName("secondary_name")
    private String retailerSName;

    @SerializedName("news")
    private ArrayList<NewsItem> news;

    public int getRetailerId(){
        return retailerId;
    }
    public String getRetailerName(){ return retailerName; }
    public String getSecondaryName(){ return retailerSName; }
    public List<NewsItem> getNews(){ return news; }

    /**
     * Copies retailerId into each news item so items carry the id once taken out of this object; a
     * null or empty list is left untouched.
     */
    public void updateRetailerIds(){
        if( news != null && news.size() > 0 ){
            for(NewsItem ni : news ){
                ni.setRetailerId(retailerId);
            }
        }
    }
}
