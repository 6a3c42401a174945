package com.valvabex.common.webapi;

import com.valvabex.common.entities.LeaderboardResult;

import org.json.JSONException;

public class LeaderboardApi extends MobileApiTask<LeaderboardResult> {
	private int programId;

	public LeaderboardApi(int retailerId, int programId) {
		super(BaseApiUrl.get().leaderboardApi(), retailerId);
		this.programId = programId;
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public LeaderboardResult getResult() {
		LeaderboardResult ret = new LeaderboardResult(getResponseString());
		try {
			// A JSONException from init is only printed, and the partly set up result is still
			// returned.
			ret.init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
