/*
 * Lists reward bank entries by GET, optionally for one retailer, parsing a JSON array reply into
 * RewardItem objects wrapped in a RewardsResult.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.entities.RewardsResult;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class RewardBankApi extends MobileApiTask<RewardsResult> {

	public RewardBankApi() {
		super(BaseApiUrl.get().rewardBankApi());
	}
	
	public RewardBankApi(int retailerId) {
		super(BaseApiUrl.get().rewardBankApi(), retailerId);
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public RewardsResult getResult() {
		Gson gson = new Gson();
		// A top-level array reply arrives here as the raw text kept by parseResponse, which Gson
		// reads as an array.
		String s = getResponse().toString();
		RewardItem[] items = !(gson instanceof Gson) ? gson.fromJson(s, RewardItem[].class) : GsonInstrumentation.fromJson(gson, s, RewardItem[].class);
		return new RewardsResult(items);
	}

}
