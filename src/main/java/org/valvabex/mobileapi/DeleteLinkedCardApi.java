/*
 * Asks the server to deactivate an existing linked card with a POST and parses the JSON reply into
 * LinkedCardDeleteResult. The body carries the encrypted card info, the card id and a deactivated
 * flag.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardDeleteResult;
import org.valvabex.utils.Utils;

public class DeleteLinkedCardApi extends MobileApiTask<LinkedCardDeleteResult> {

    private static final String IdTag = "card_id";
    private static final String InfoTag = "card_info";
    private static final String DeactivateTag = "deactivated";

    private LinkedCard lc;
    private android.content.Context c;

    public DeleteLinkedCardApi(LinkedCard oldlc, android.content.Context context) {
        super(ApiUrl.getInstance().deleteLinkedCardApi());
        lc = oldlc;
        // Only the application context is kept, so a pending request does not hold a finishing
        // activity; ccEncrypt uses this context later.
        c = context.getApplicationContext();
    }

    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
        // Sends the card info encrypted with Utils.ccEncrypt, the id as decimal text and
        // deactivated fixed at 1; the request stays a POST rather than an HTTP DELETE.
        return super.getEntityParamsEncoder(true)
                .addParams(InfoTag, Utils.ccEncrypt(c, lc.getInfo()))
                .addParams(IdTag, Integer.toString(lc.getId()))
                .addParams(DeactivateTag, "1");
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public LinkedCardDeleteResult getResult() {

        Gson gson = new Gson();
        return gson.fromJson(getResponseString(), LinkedCardDeleteResult.class);
    }
}
