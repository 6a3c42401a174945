/*
 * Fetches one retailer's user activity by GET, with retailer_id in the query, and returns the
 * parsed entries as a list.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.UserActivity;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import java.util.Arrays;
import java.util.List;

public class UserActivityApi extends MobileApiTask<List<UserActivity>> {

	public UserActivityApi(int retailerId) {
		super(BaseApiUrl.get().userActivityApi(), retailerId);
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public List<UserActivity> getResult() {
		Gson gson = new Gson();
		String responseString = getResponseString();
		
		UserActivity[] activities = !(gson instanceof Gson) ? gson.fromJson(responseString, UserActivity[].class) : GsonInstrumentation.fromJson(gson, responseString, UserActivity[].class);
		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove entries.
		return Arrays.asList(activities);
	}

}
