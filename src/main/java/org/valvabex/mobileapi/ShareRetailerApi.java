/*
 * Shares a retailer with a POST that names the share type by number, then parses the reply into
 * ShareRetailerResult. If Gson throws or returns nothing, the raw response text is wrapped in a
 * result instead, so getResult never returns null.
 */
package org.valvabex.mobileapi;

import android.util.Log;

import com.google.gson.Gson;
import com.valvabex.common.entities.ShareType;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.ShareRetailerResult;

public class ShareRetailerApi extends MobileApiTask<ShareRetailerResult> {

    private static final String ShareTypeTag = "share_type";
    private static final String tag = "ShareRetailerApi";

    private ShareType type;

    public ShareRetailerApi(int retailer, ShareType type) {
        super(ApiUrl.getInstance().shareRetailerApi(), retailer);
        this.type = type;
    }

    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
        // Share types are numbered from 1 by enum position, so the first ShareType constant sends
        // 1 and the third sends 3; reordering the enum changes what the server receives.
        return super.getEntityParamsEncoder(true).addParams(ShareTypeTag,
                Integer.toString(type.ordinal() + 1));
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public ShareRetailerResult getResult() {
        ShareRetailerResult ret = null;
        try {

            Gson gson = new Gson();
            ret = gson.fromJson(getResponseString(), ShareRetailerResult.class);

        } catch (Exception e) {
            Log.e(tag, "Exception serializing share retailer result. Error: " + e, e);
        }

        // Covers both a parse exception, logged above, and a reply that Gson reads as null, such
        // as an empty body.
        if (ret == null) {
            ret = new ShareRetailerResult(getResponseString());
        }
        return ret;
    }
}
