/*
 * Fetches the user's linked cards with a GET and reads the JSON array into LinkedCard objects.
 * Each card then parses its info with the application context before the list is returned.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.valvabex.common.webapi.MobileApiTask;

import java.util.Arrays;
import java.util.List;

import org.valvabex.entities.LinkedCard;

public class LinkedCardApi extends MobileApiTask<List<LinkedCard>> {

    private android.content.Context c;

    public LinkedCardApi(android.content.Context context) {
        super(ApiUrl.getInstance().linkedCardApi());
        c = context.getApplicationContext();
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public List<LinkedCard> getResult() {

        Gson gson = new Gson();
        List<LinkedCard> ret =
                Arrays.asList(gson.fromJson(getResponseString(), LinkedCard[].class));

        // Each card decodes its own info here, using the context stored at construction, so the
        // cards are complete before the caller sees them.
        for (LinkedCard item : ret) {
            item.parseInfo(c);
        }
        return ret;
    }
}
