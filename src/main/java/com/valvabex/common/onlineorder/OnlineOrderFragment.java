package com.valvabex.common.onlineorder;

import android.os.Bundle;
import android.text.TextUtils;

import com.valvabex.common.fragment.WebViewFragment;

public class OnlineOrderFragment extends WebViewFragment {

    public static final String UserToken = "com.valvabex.common.ordering.usertoken";

    public static OnlineOrderFragment newInstance(final String baseUrl, final String userToken) {
        OnlineOrderFragment ret = new OnlineOrderFragment();
        Bundle b = new Bundle();
        b.putString(ContentUrl, baseUrl);
        b.putString(UserToken, userToken);
        ret.setArguments(b);
        return ret;
    }

    /**
     * Generates the full content URL as a combination of the base URL with query string containing
     * the user's token
     *
     * @see com.valvabex.common.fragment.WebViewFragment#getContentUrl()
     */
    @Override
    protected String getContentUrl() {
        String ret = super.getContentUrl();
        // An empty or missing base URL is returned as is, without a token. Otherwise the token
        // becomes the only query parameter.
        if (!TextUtils.isEmpty(ret)) {
            ret = String.format("%s?token=%s", ret, getArguments().getString(UserToken));
        }
        return ret;
    }
}
