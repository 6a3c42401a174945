/*
 * Asks the server, by POST with the email form field, to start a password reset, and turns the
 * JSON reply into a ForgotPasswordResult.
 */
package com.valvabex.common.webapi;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.valvabex.common.entities.ForgotPasswordResult;

public class ForgotPasswordApi extends MobileApiTask<ForgotPasswordResult> {
	private final static String EmailTag = "email";
	private String email;

	public ForgotPasswordApi(String email) {
		super(BaseApiUrl.get().forgotPasswordApi());
		this.email=email;
	}
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		BaseApiUrl.MessageBodyEncoder ret = super.getEntityParamsEncoder(true);
		ret.addParams(EmailTag, email);
		return ret;
	}
	@Override
	public String method() {
		return "POST";
	}

	@Override
	public ForgotPasswordResult getResult() {
		ForgotPasswordResult ret;
		// Any exception from reading or parsing the reply is caught, so a reply Gson cannot map
		// does not reach the caller as an exception.
		try {
			Gson gson = new Gson();
			String responseString = getResponseString();
			ret = gson.fromJson(responseString, ForgotPasswordResult.class);
		} catch(Exception e) {
			Log.e("ForgotPasswordApi", "Exception parsing response: "+getResponseString()+" Error: "+e, e);
			// Send this data to Crashlytics so we can figure out what went wrong.
			Crashlytics.logException(e);
			// The fallback result is built from the raw reply text, so it still carries what the
			// server sent.
			ret = new ForgotPasswordResult(getResponseString());
		}
		return ret;
	}

}
