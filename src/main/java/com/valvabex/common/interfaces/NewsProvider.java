package com.valvabex.common.interfaces;

import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.repository.NewsRepository;

import java.util.List;

/**
 * A little interface glue that is implemented by activities to provide
 * fragments data.
 */
public interface NewsProvider {

	/**
	 * Returns the news items the activity hands to its fragments.
	 */
	public List<NewsItem> getNewsList();
	
	/**
	 * All news fragments use the same repository
	 */
	public NewsRepository getNewsRepo();
}
