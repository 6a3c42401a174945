/*
 * Posts a request that adds the reward with the given row id for a retailer, sending it as the
 * reward_id form field after the inherited body parameters, and maps the JSON reply onto an
 * AddToRewardsResult with Gson.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.AddToRewardsResult;

public class AddRewardApi extends MobileApiTask<AddToRewardsResult> {
	
    private final static String RewardIdTag = "reward_id";

	
    private final int rewardRowId;

    public AddRewardApi(int retailerId, int rewardRowId) {
        super(BaseApiUrl.get().addRewardApi(), retailerId);
        this.rewardRowId = rewardRowId;
    }

    @Override
    public String method() {
        return "POST";
    }

	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// The row id is sent as its decimal text, so 42 goes out as "42".
		return super.getEntityParamsEncoder(true).addParams(RewardIdTag, Integer.toString(rewardRowId));

	}

    @Override
    public AddToRewardsResult getResult() {
        Gson gson = new Gson();
        String responseString = getResponse().toString();
        return gson.fromJson(responseString, AddToRewardsResult.class);
    }
}
