/*
 * Fetches news by GET, optionally from a given time and for one retailer, and flattens the
 * featured news and each retailer's news in the reply into one list.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.NewsItemBase;
import com.valvabex.common.entities.NewsResult;
import com.valvabex.common.entities.NewsRetailer;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsApi extends MobileApiTask<List<NewsItemBase>> {
	
	/**
	 * Null leaves the timestamp parameter out of the query.
	 */
	private Date lastRequest;
	
	public NewsApi(Date last) {
		super(BaseApiUrl.get().newsApi());
		lastRequest = last;
	}
	
	public NewsApi(Date last, int retailerId) {
		super(BaseApiUrl.get().newsApi(), retailerId);
		lastRequest = last;
	}
	
	@Override
	protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
		BaseApiUrl.QueryStringEncoder ret = super.getUrlParamsEncoder();
		
		if(lastRequest != null) {
			// Formats in the device's default time zone with a 24-hour clock, so 9:05:07 pm local
			// time ends in " 21:05:07" after the date part.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ret.addParams("timestamp", f.format(lastRequest));	
		}
		
		return ret;
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public List<NewsItemBase> getResult() {
		// Always returns a list, which is empty when the reply has no news or Gson yields null.
		List<NewsItemBase> ret = new ArrayList<NewsItemBase>();
		
		Gson gson = new Gson();
		String responseString = getResponseString();
		NewsResult res = !(gson instanceof Gson) ? gson.fromJson(responseString, NewsResult.class) : GsonInstrumentation.fromJson(gson, responseString, NewsResult.class);
		if(res != null) {
			if(res.getFeaturedNews() != null && res.getFeaturedNews().size() > 0) ret.addAll(res.getFeaturedNews());
			if(res.getRetailerNews() != null && res.getRetailerNews().size() > 0) {
				for(NewsRetailer rn : res.getRetailerNews()) {
					// updateRetailerIds runs on every retailer entry, even one with no news,
					// before that entry's items are added.
					rn.updateRetailerIds();
					if(rn.getNews() != null && rn.getNews().size() > 0) ret.addAll(rn.getNews());
				}
			}
		}
		
		return ret;
	}
}
