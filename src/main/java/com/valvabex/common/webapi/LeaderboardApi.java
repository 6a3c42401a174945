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
	protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
		BaseApiUrl.QueryStringEncoder ret = super.getUrlParamsEncoder();
		ret.addParams("program_id", Integer.toString(programId));
		return ret;
	}

	@Override
	public String method() {
		return "GET";
	}

	@Override
	public LeaderboardResult getResult() {
		LeaderboardResult ret = new LeaderboardResult(getResponseString());
		try {
			// A reply that does not parse is an error for the caller, not a partly set up result.
			ret.init();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return ret;
	}

}
