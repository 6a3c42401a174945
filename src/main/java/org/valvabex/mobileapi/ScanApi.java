/*
 * Posts a scanned code to the scan endpoint through ScanEnterBase, which sends it as the string
 * body field. The JSON reply is parsed into ScanResult.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;

import org.valvabex.entities.ScanResult;

public class ScanApi extends ScanEnterBase<ScanResult> {

    public ScanApi(String scanned) {
        super(ApiUrl.getInstance().scanApi());

        codeString = scanned;

    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public ScanResult getResult() {

        Gson gson = new Gson();
        return gson.fromJson(getResponse().toString(), ScanResult.class);
    }
}
