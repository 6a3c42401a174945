/*
 * Sends a POST to the retailer unsubscribe endpoint for one program and parses the JSON reply into
 * an UnenrollResult. The retailer id goes to the base task, and the program id is kept for the
 * request body. The body and request shape match the subscribe request; only the endpoint and
 * result type differ.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.UnenrollResult;

public class UnenrollApi extends MobileApiTask<UnenrollResult> {

    private static final String ProgramIdTag = "program_id";
    
    private int programId;
    
    public UnenrollApi(int retailerId, int programId) {
        super(ApiUrl.getInstance().unsubscribeToRetailerApi(), retailerId);
        this.programId = programId;
    }
    
    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
        // Adds the program id as text under "program_id" to the encoder that the base builds with
        // flag true.
        return super
            .getEntityParamsEncoder(true)
            .addParams(UnenrollApi.ProgramIdTag, Integer.toString(programId));
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public UnenrollResult getResult() {
        
        // A new Gson is made on each call, and a null response string gives a null result.
        Gson gson = new Gson();
        String responseString = getResponseString();
        return gson.fromJson(responseString, UnenrollResult.class);
    }

}
