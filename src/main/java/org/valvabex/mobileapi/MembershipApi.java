/*
 * Retrieves the list of membership settings with a GET and turns the JSON array reply into a list
 * of RetailerMembershipSettings.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.webapi.MobileApiTask;

import java.util.Arrays;
import java.util.List;

public class MembershipApi extends MobileApiTask<List<RetailerMembershipSettings>> {

    public MembershipApi() {
        super(ApiUrl.getInstance().membershipApi());
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public List<RetailerMembershipSettings> getResult() {
        Gson gson = new Gson();
        RetailerMembershipSettings[] settings =
                gson.fromJson(getResponse().toString(), RetailerMembershipSettings[].class);

        // Arrays.asList backs the list with the parsed array, so callers cannot add or remove
        // entries.
        return Arrays.asList(settings);
    }
}
