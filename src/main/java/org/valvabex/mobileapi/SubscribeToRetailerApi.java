/*
 * Sends a POST that subscribes to one of a retailer's programs and turns the JSON reply into a
 * SubscribeRetailerResult. The constructor gives the subscribe endpoint and retailer id to the
 * base task and keeps the program id. The base task asks for the encoder and the result later.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.SubscribeRetailerResult;

public class SubscribeToRetailerApi extends MobileApiTask<SubscribeRetailerResult> {

	private static final String ProgramIdTag = "program_id";
	
	private int programId;
	
	public SubscribeToRetailerApi(int retailerId, int programId) {
		super(ApiUrl.getInstance().subscribeToRetailerApi(), retailerId);
		this.programId = programId;
	}
	
	@Override
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		// Builds on the base encoder made with flag true and adds the program id as a decimal
		// string under "program_id", so 12 is sent as "12".
		return super
			.getEntityParamsEncoder(true)
			.addParams(SubscribeToRetailerApi.ProgramIdTag, Integer.toString(programId));
	}

	@Override
	public String method() {
		return "POST";
	}

	@Override
	public SubscribeRetailerResult getResult() {
	    
	    // Reads whatever response string the base task has stored; Gson returns null when that
	    // string is null.
	    Gson gson = new Gson();
        String responseString = getResponseString();
	    
        return gson.fromJson(responseString, SubscribeRetailerResult.class);
	}

}
