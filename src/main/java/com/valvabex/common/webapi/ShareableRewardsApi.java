/*
 * Fetches the rewards the user can share by GET and wraps the parsed ShareReward array in a
 * ShareRewardsResult.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.ShareReward;
import com.valvabex.common.entities.ShareRewardsResult;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class ShareableRewardsApi extends MobileApiTask<ShareRewardsResult> {
	
	public ShareableRewardsApi() {
		super(BaseApiUrl.get().shareableRewardsApi());
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public ShareRewardsResult getResult() {
		Gson gson = new Gson();
		// For an array reply getResponseString yields the raw array text, which is what Gson
		// parses here.
		String responseString = getResponseString();
		ShareReward[] rewards = !(gson instanceof Gson) ? gson.fromJson(responseString, ShareReward[].class) : GsonInstrumentation.fromJson(gson, responseString, ShareReward[].class);
		return new ShareRewardsResult(rewards);
	}

}
