/*
 * Posts a typed keyword to the enter endpoint through ScanEnterBase, which sends it as the string
 * body field. The JSON reply is parsed into EnterResult.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;

import org.valvabex.entities.EnterResult;

public class EnterApi extends ScanEnterBase<EnterResult> {

    public EnterApi(String keyword) {
        super(ApiUrl.getInstance().enterApi());

        codeString = keyword;
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public EnterResult getResult() {
        Gson gson = new Gson();
        return gson.fromJson(getResponse().toString(), EnterResult.class);
    }
}
