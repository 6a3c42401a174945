/*
 * Requests with GET the tasks by which a user of the given retailer can earn points, and wraps the
 * parsed task list in an EarnPointsResult.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.EarnPointsResult;
import com.valvabex.common.entities.EarnPointsTask;

import java.util.Arrays;
import java.util.List;

public class EarnPointsTaskApi extends MobileApiTask<EarnPointsResult> {

    public EarnPointsTaskApi(int retailerId) {
        super(BaseApiUrl.get().earnPointsTasksApi(),retailerId);
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public EarnPointsResult getResult() {
        Gson gson = new Gson();
        String responseString = getResponseString();
        // The reply must be a JSON array of tasks; Gson fills an array that is then wrapped as a
        // fixed-size list.
        List<EarnPointsTask> tasks = Arrays.asList(gson.fromJson(responseString, EarnPointsTask[].class));
        return new EarnPointsResult(tasks);
    }
}
