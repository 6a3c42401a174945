package com.valvabex.common.news;

import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.NewsProvider;
import com.valvabex.common.repository.NewsRepository;

import java.util.List;

/**
 * Base for news screens that pulls the news list and the repository from the host activity. The
 * host must implement NewsProvider, or these casts throw.
 */
public class NewsFragmentBase extends ValvabexFragment {

    protected NewsRepository getRepo() {
        return ((NewsProvider)getActivity()).getNewsRepo();
    }

    protected List<NewsItem> getNews() {
        return ((NewsProvider)getActivity()).getNewsList();
    }

    @Override
    public String getScreenSubtitle() {
        return null;
    }
}
