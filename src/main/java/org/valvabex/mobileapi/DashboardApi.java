/*
 * Requests the dashboard's retailer list with a GET, adding the chosen sort and the user's metric
 * setting as query parameters. Gson reads the reply, a JSON array, into DashboardRetailer objects,
 * which are wrapped in a Dashboard.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import java.util.Arrays;

import org.valvabex.entities.Dashboard;
import org.valvabex.entities.DashboardRetailer;
import org.valvabex.repository.AppSettingsRepository;

public class DashboardApi extends MobileApiTask<Dashboard> {

    private static final String sortToken = "sort";
    private static final String metricToken = "metric";

    /**
     * Starts at 1, but the constructor always replaces it with the caller's sort type.
     */
    private int sort = 1;

    public DashboardApi(int sortType) {
        super(ApiUrl.getInstance().dashboardApi());

        sort = sortType;

    }

    @Override
    protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
        BaseApiUrl.QueryStringEncoder qse = super.getUrlParamsEncoder();
        // The metric flag is read from settings each time the query is built: 1 when
        // getDiscoverRadiusMetric is true, 0 otherwise.
        qse.addParams(sortToken, Integer.toString(sort))
                .addParams(
                        metricToken,
                        AppSettingsRepository.get().getDiscoverRadiusMetric() ? "1" : "0");
        return qse;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public Dashboard getResult() {
        Gson gson = new Gson();
        DashboardRetailer[] newResults = gson.fromJson(getResponse().toString(),
                DashboardRetailer[].class);

        // Stays null when Gson yields no array, as for a JSON null or empty body, so callers must
        // handle a null dashboard.
        Dashboard ret = null;

        if (newResults != null) {
            ret = new Dashboard(Arrays.asList(newResults));
        }

        return ret;
    }

}
