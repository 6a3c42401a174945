/*
 * Sends a new linked card to the server as a POST and parses the JSON reply into
 * LinkedCardCreateResult. The card info is passed through Utils.ccEncrypt and placed in the
 * request body under card_info.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardCreateResult;
import org.valvabex.utils.Utils;

public class CreateLinkedCardApi extends MobileApiTask<LinkedCardCreateResult> {

    private static final String InfoTag = "card_info";

    private LinkedCard lc;
    private android.content.Context c;

    public CreateLinkedCardApi(android.content.Context context, LinkedCard newLc) {
        super(ApiUrl.getInstance().createLinkedCardApi());
        lc = newLc;
        // Keeps the application context rather than the caller's, so the task does not hold on to
        // an activity that may finish while the request runs.
        c = context.getApplicationContext();
    }

    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
        // The card info is encrypted here, when the base task asks for the body, not in the
        // constructor.
        return super.getEntityParamsEncoder(true).addParams(InfoTag,
                Utils.ccEncrypt(c, lc.getInfo()));
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public LinkedCardCreateResult getResult() {

        Gson gson = new Gson();
        return gson.fromJson(getResponseString(), LinkedCardCreateResult.class);
    }
}
