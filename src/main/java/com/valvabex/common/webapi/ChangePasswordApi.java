/*
 * Sends the user's old and new password in a POST body and maps the JSON reply onto a
 * ChangePasswordResult.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.ChangePasswordResult;

public class ChangePasswordApi extends MobileApiTask<ChangePasswordResult> {
	private final static String OldPassTag = "old_pass";
	private final static String NewPassTag = "new_pass";
	private String oldPass;
	private String newPass;
	public ChangePasswordApi(String oldPass, String newPass) {
		// No retailer id is passed, so the one-argument parent constructor is used.
		super(BaseApiUrl.get().changePasswordApi());
		this.oldPass = oldPass;
		this.newPass = newPass;
	}
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// Resolves to the inherited one-argument overload; both passwords go into the form body,
		// whose log line records only its length.
		return getEntityParamsEncoder(true).addParams(OldPassTag, oldPass).addParams(NewPassTag, newPass);
	}

	@Override
	public String method() {
		return "POST";
	}

	@Override
	public ChangePasswordResult getResult() {
        Gson gson = new Gson();
        String responseString = getResponseString();
		return gson.fromJson(responseString, ChangePasswordResult.class);
	}

}
