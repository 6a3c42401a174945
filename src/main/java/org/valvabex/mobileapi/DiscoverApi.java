/*
 * Requests discover items with a GET. The query carries the saved discover radius, the metric flag
 * and the sort type. The JSON array reply is read into DiscoverItem objects and wrapped in a
 * DiscoverResult.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import java.util.Arrays;
import java.util.List;

import org.valvabex.entities.DiscoverItem;
import org.valvabex.entities.DiscoverResult;
import org.valvabex.repository.AppSettingsRepository;

public class DiscoverApi extends MobileApiTask<DiscoverResult> {

    private static final String SortTag = "sort";
    private static final String metricToken = "metric";
    private static final String RadiusTag = "rad";

    private int sort = 1;

    public DiscoverApi(int sortType) {
        super(ApiUrl.getInstance().discoverApi());
        sort = sortType;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
        BaseApiUrl.QueryStringEncoder ret = super.getUrlParamsEncoder();
        // Radius and metric are read from AppSettingsRepository when the query is built, so a
        // settings change takes effect on the next request. For example, radius 5 with metric on
        // and sort 2 adds rad=5, metric=1 and sort=2.
        ret.addParams(RadiusTag, Integer.toString(AppSettingsRepository.get().getDiscoverRadius()))
                .addParams(metricToken, AppSettingsRepository.get().getDiscoverRadiusMetric() ? "1" : "0")
                .addParams(SortTag, Integer.toString(sort));
        return ret;
    }

    @Override
    public DiscoverResult getResult() {

        Gson gson = new Gson();
        DiscoverItem[] items = gson.fromJson(getResponseString(), DiscoverItem[].class);

        // Arrays.asList returns a fixed-size list backed by the parsed array, so entries cannot be
        // added or removed.
        List<DiscoverItem> parsed = Arrays.asList(items);

        return new DiscoverResult(parsed);
    }
}
