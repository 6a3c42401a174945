/*
 * Saves one retailer's membership preferences with a POST. The retailer id taken from the settings
 * object goes to the base task, and the four switches go into the body. The JSON reply is read
 * into MembershipSettingsUpdateResult.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import org.valvabex.entities.MembershipSettingsUpdateResult;

public class MembershipUpdateApi extends MobileApiTask<MembershipSettingsUpdateResult> {

    private static final String PushToken = "push";
    private static final String LocationToken = "location";
    private static final String NewsToken = "news";
    private static final String ReferralToken = "referrals";
    private static final String IdToken = "retailer_id";

    private RetailerMembershipSettings update;

    public MembershipUpdateApi(RetailerMembershipSettings settings) {
        super(ApiUrl.getInstance().membershipUpdateApi(), settings.getRetailerId());
        // The settings object is kept by reference and read only when the body is built, so any
        // change made to it before then is what gets sent.
        update = settings;
    }

    @Override
    protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {

        BaseApiUrl.MessageBodyEncoder mbe = super.getEntityParamsEncoder(true);

        // Each switch is sent as 1 when on and 0 when off. For example, push on with the others
        // off sends push=1, location=0, referrals=0 and news=0.
        mbe.addParams(PushToken, update.isPushOn() ? "1" : "0")
                .addParams(LocationToken, update.isLocationOn() ? "1" : "0")
                .addParams(ReferralToken, update.isReferralOn() ? "1" : "0")
                .addParams(NewsToken, update.isNewsOn() ? "1" : "0");

        return mbe;
    }

    @Override
    public String method() {
        return "POST";
    }

    @Override
    public MembershipSettingsUpdateResult getResult() {
        Gson gson = new Gson();
        return gson.fromJson(getResponseString(), MembershipSettingsUpdateResult.class);
    }
}
