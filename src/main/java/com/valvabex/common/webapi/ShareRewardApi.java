/*
 * Shares a reward by POST with its row id and share type, and turns the reply into a
 * ShareRewardResult, falling back to one built from the raw text when parsing gives nothing.
 */
package com.valvabex.common.webapi;

import android.util.Log;

import com.google.gson.Gson;
import com.valvabex.common.entities.ShareRewardResult;
import com.valvabex.common.entities.ShareType;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class ShareRewardApi extends MobileApiTask<ShareRewardResult> {
	private static final String tag = "ShareRewardApi";
		
	private static final String ShareTypeTag = "share_type";
	private static final String RowIdTag = "row_id";
	
	private ShareType type;
	private int rowId;
	
	public ShareRewardApi(int rowId, ShareType type) {
		super(BaseApiUrl.get().shareRewardApi());
		this.type = type;
		this.rowId = rowId;
	}
	
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// The first ShareType constant goes out as share_type=1 and the second as 2, so reordering
		// the enum changes the numbers sent.
		return super.getEntityParamsEncoder(true)
			.addParams(ShareTypeTag, Integer.toString(type.ordinal()+1)) // share types are sent 1-based
			.addParams(RowIdTag, Integer.toString(rowId));
	}
	
	@Override
	public String method() {
		return "POST";
	}

	@Override
	public ShareRewardResult getResult() {
		ShareRewardResult ret = null;
		
		try {
			Gson gson = new Gson();
			String responseString = this.getResponseString();
			ret = !(gson instanceof Gson) ? gson.fromJson(responseString, ShareRewardResult.class) : GsonInstrumentation.fromJson(gson, responseString, ShareRewardResult.class);
		}
		catch(Exception e) {
			Log.e(tag, "Exception serializing share retailer result. Error: " + e, e);
		}
		
		// Also covers Gson returning null for an empty reply, so the caller always gets a non-null
		// result.
		if(ret == null) ret = new ShareRewardResult(getResponseString());
		
		return ret;
	}

	
}
