/*
 * Fetches a retailer's business home data with a GET. The retailer id goes to the base task
 * together with the endpoint address, and Gson maps the response text straight onto BusinessHome.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.BusinessHome;

public class BusinessHomeApi extends MobileApiTask<BusinessHome> {

    public BusinessHomeApi(int retailer) {
        super(ApiUrl.getInstance().businessHomeApi(), retailer);
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public BusinessHome getResult() {
        Gson gson = new Gson();
        return gson.fromJson(getResponse().toString(), BusinessHome.class);
    }
}
