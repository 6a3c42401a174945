/*
 * Submits a new email address by POST as the email form field and maps the JSON reply onto an
 * EditEmailResult.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.EditEmailResult;

public class EditEmailApi extends MobileApiTask<EditEmailResult> {
	private final static String EmailTag = "email";
	private String email;

	public EditEmailApi(String email) {
		// The request carries no retailer id, so the one-argument parent constructor is used.
		super(BaseApiUrl.get().editEmailApi());
		this.email = email;
	}
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		return super.getEntityParamsEncoder(true).addParams(EmailTag, email);
	}
	@Override
	public String method() {
		return "POST";
	}

	@Override
	public EditEmailResult getResult() {
        Gson gson = new Gson();
        String responseString = getResponseString();
		return gson.fromJson(responseString, EditEmailResult.class);
	}

}
