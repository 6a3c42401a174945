/*
 * Redeems a reward by POST, sending the retailer id, reward row id and a 0/1 reward flag with the
 * default tokens, and parses the reply into a RedeemReward.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.RedeemReward;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class RedeemRewardApi extends MobileApiTask<RedeemReward> {

	private static final String RetailerIdTag = "retailer_id";
	private static final String RewardIdTag = "row_id";
	private static final String IsRewardTag = "is_reward";
	/**
	 * Distinct from the base class's retailerId, which stays -1 here, so retailer_id enters the
	 * body only through the explicit addParams below.
	 */
	private final int retailerId;
	private final int rewardRowId;
	private final boolean isReward;
	
	public RedeemRewardApi(int retailerId, int rewardRowId, boolean isReward) {
		super(BaseApiUrl.get().redeemRewardApi());
		this.retailerId = retailerId;
		this.rewardRowId = rewardRowId;
		this.isReward = isReward;
	}
	
	@Override
	public String method() {
		return "POST";
	}
	
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// true is sent as is_reward=1 and false as is_reward=0; the three values are added after
		// the default tokens.
		return super.getEntityParamsEncoder(true)
				.addParams(RetailerIdTag, Integer.toString(retailerId))
				.addParams(RewardIdTag, Integer.toString(rewardRowId))
				.addParams(IsRewardTag, isReward ? "1" : "0");
	}

	@Override
	public RedeemReward getResult() {
		Gson gson = new Gson();
		String s = getResponse().toString();
		return !(gson instanceof Gson) ? gson.fromJson(s, RedeemReward.class) : GsonInstrumentation.fromJson(gson, s, RedeemReward.class);
	}

}
