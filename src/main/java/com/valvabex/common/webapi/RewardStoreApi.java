/*
 * Loads one retailer's reward store by GET, sending retailer_id in the query, and parses the reply
 * object into a RewardStoreResult with Gson.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.RewardStoreResult;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class RewardStoreApi extends MobileApiTask<RewardStoreResult> {

	public RewardStoreApi(int retailerId) {
		super(BaseApiUrl.get().rewardStoreApi(), retailerId);
	}
	
	@Override
	public String method() {
		return "GET";
	}

	@Override
	public RewardStoreResult getResult() {
		Gson gson = new Gson();
		String s = getResponse().toString();
		return !(gson instanceof Gson) ? gson.fromJson(s, RewardStoreResult.class) : GsonInstrumentation.fromJson(gson, s, RewardStoreResult.class);
	}

}
