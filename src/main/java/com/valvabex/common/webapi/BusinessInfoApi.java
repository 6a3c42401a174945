/*
 * Fetches business info for a retailer with GET, either for one store or for all stores within a
 * radius, and parses the JSON array reply into a list.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.repository.BaseAppSettingsRepository;

import java.util.Arrays;
import java.util.List;

public class BusinessInfoApi extends MobileApiTask<List<BusinessInfo>> {
    private int radius = -1;
    private int storeId = -1;
    private final static String RadiusTag = "radius";
    private final static String StoreTag = "store_id";
    private final static String metricToken = "metric";

    public BusinessInfoApi(int retailerId, int storeId, int radius) {
        super(BaseApiUrl.get().businessInfoApi(),retailerId);
        this.storeId = storeId;
        this.radius = radius;
    }

    @Override
    protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
        BaseApiUrl.QueryStringEncoder ret = super.getUrlParamsEncoder();
        // -1 means no store: storeId 12 adds only store_id=12, while storeId -1 with radius 5 adds
        // radius=5 plus the metric flag.
        if (storeId != -1) {
            ret.addParams(StoreTag, Integer.toString(storeId));
        } else {
            ret.addParams(RadiusTag, Integer.toString(radius));
            // The metric flag is read from settings when the URL is built and is sent as "1" for
            // true and "0" for false.
            String metric = BaseAppSettingsRepository.get().getDiscoverRadiusMetric() ? "1" : "0";
            ret.addParams(metricToken, metric);

        }
        return ret;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public List<BusinessInfo> getResult() {
        Gson gson = new Gson();
        String responseString = getResponseString();
        // Arrays.asList wraps the parsed array in a fixed-size list, so adding or removing entries
        // throws.
        return Arrays.asList(gson.fromJson(responseString, BusinessInfo[].class));
    }
}
