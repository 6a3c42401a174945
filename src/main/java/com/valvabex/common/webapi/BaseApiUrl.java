/*
 * Builds the mobile API endpoint URLs and the encoders that carry request parameters. Each
 * endpoint method joins the server base chosen by getServer with a path read from string
 * resources, so the dev or production choice is read again on every call. One shared instance is
 * reached through get(), and the abstract methods leave some endpoints and the web page URLs to a
 * subclass. MessageBodyEncoder collects form fields for a request body and QueryStringEncoder
 * collects URL pairs; both are filled by chained addParams calls and then turned into a form
 * entity or a query string.
 */
package com.valvabex.common.webapi;

import android.content.Context;
import android.util.Log;

import com.valvabex.common.R;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.valvabex.common.util.StreamUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiUrl {
    
    
    /**
     * Every string-resource lookup below goes through this context.
     */
    protected Context context;

    public static final String DOBFormat = "yyyy-MM-dd";
    public static final String TimestampToken = "timestamp";
    public static final String TimestampFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String PublicKeyToken = "public_key";
    public static final String SignatureToken = "sig";
    public static final String RetailerIdToken = "retailer_id";
    public static final String tokenParam = "token";
    public static final String LatToken = "lat";
    public static final String LonToken = "lon";


    protected BaseApiUrl(Context c) {
        context = c;
    }
    /**
     * Returns the static field as it stands: it is null until something assigns urls, and then
     * constructors such as AddRewardApi's fail with a NullPointerException.
     */
    public static BaseApiUrl get() {
        return urls;
    }

    protected static BaseApiUrl urls;

    protected String getServer() {
        String ret;
        // The setting is read on each call, so a change applies to URLs built afterwards; URLs
        // already built keep the old server.
        if (BaseAppSettingsRepository.get().getUseDevServer()) {
            ret = context.getString(R.string.devmobile_api_base);
        } else {
            ret = context.getString(R.string.mobile_api_base);
        }
        return ret;
    }
    // Profile functions, etc.
    public String profileApi() {
        // "%s/%s" puts exactly one slash between base and path: base "B" and path "profile" give
        // "B/profile", so a resource that already ends or starts with a slash produces two.
        return String.format("%s/%s",getServer(), context.getString(R.string.profile_url));
    }

    public String editProfileApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.edit_profile_url));
    }

    public String authApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.user_auth_url));
    }

    public String logoutApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.user_logout_url));
    }

    public String facebookAuthApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.facebook_auth_url));
    }

    public String facebookSignupApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.facebook_signup_url));
    }

    public String singupApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.signup_url));
    }


    public String editEmailApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.edit_email_url));

    }
    
    public String changePasswordApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.change_pass_url));

    }

    public String forgotPasswordApi() {
        return String.format("%s/%s", getServer(),context.getString(R.string.reset_password));
    }

    public String userActivityApi() {
        return String.format("%s/%s",getServer(), context.getString(R.string.user_activity_url));
    }

    public String earnPointsTasksApi() {
        return String.format("%s/%s", getServer(), context.getString(R.string.earn_points_tasks_url));
    }

    /**
     * Each call returns a new, empty encoder, so parameters are never shared between requests; the
     * inner class needs an enclosing instance, which these factories supply.
     */
    public MessageBodyEncoder bodyEncoder() {
        return new MessageBodyEncoder();
    }

    public QueryStringEncoder queryEncoder() {
        return new QueryStringEncoder();
    }

    // Reward Management
    public String addRewardApi() {
        return String.format("%s/%s",getServer(), context.getString(R.string.add_reward_url));

    }
    public String redeemRewardApi() {
        return String.format("%s/%s",getServer(), context.getString(R.string.redeem_reward_url));
    }
    public String rewardBankApi() {
        return String.format("%s/%s",getServer(), context.getString(R.string.reward_bank_url));
    }

    public String rewardStoreApi() {
        return String.format("%s/%s",getServer(), context.getString(R.string.reward_store_url));
    }

    /**
     * Left to the subclass, unlike the other endpoints, which are all built from shared resources.
     */
    public abstract String leaderboardApi();

    public String shareableRewardsApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.sharable_rewards_url));
    }

    public String shareRewardApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.share_reward_url));
    }

    public String businessInfoApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.business_info));
    }

    public String newsApi() {
        return String.format("%s/%s",getServer(),context.getString(R.string.news_url));
    }


    /**
     * These page URLs come straight from the subclass; no server base is added here.
     */
    public abstract String termsUrl();

    public abstract String privacyUrl();

    public abstract String aboutUrl();

    public abstract String supportUrl();

        public class MessageBodyEncoder {
            private ArrayList<NameValuePair> paramBodyList = new ArrayList<NameValuePair>();

            /**
             * Returns the same encoder so calls chain; pairs keep insertion order and duplicate
             * names are all sent.
             */
            public MessageBodyEncoder addParams(String name, String value) {
                if (paramBodyList != null) {
                    paramBodyList.add(new BasicNameValuePair(name, value));
                }
                return this;
            }
            public boolean hasParams() {
                return (paramBodyList != null && paramBodyList.size() > 0);
            }

            /**
             * Returns null when no pair was added and also when UTF-8 is refused, so a caller must
             * check hasParams or null before attaching a body.
             */
            public UrlEncodedFormEntity getBodyParams() {
                UrlEncodedFormEntity ret = null;
                if (paramBodyList != null && paramBodyList.size() > 0) {
                    try {
                        ret = new UrlEncodedFormEntity(paramBodyList, "UTF-8");
                        try {
                            // Reading the content only measures it; UrlEncodedFormEntity keeps its
                            // bytes in memory, so the body can still be sent afterwards.
                            String content = StreamUtils.getString(ret.getContent());
                            // Body may carry passwords, so only its length is logged
                            Log.i("ApiUrl.MessageEncoder", "request content length is "+content.length());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        ret = null;
                        e.printStackTrace();
                    }
                }
                return ret;
            }
        }
    public class QueryStringEncoder {
        private ArrayList<NameValuePair> queryParamsList = new ArrayList<NameValuePair>();

        public QueryStringEncoder addParams(String name, String value) {
            if (queryParamsList != null) {
                queryParamsList.add(new BasicNameValuePair(name, value));
            }
            return this;
        }
        public boolean hasParams() {
            return (queryParamsList != null && queryParamsList.size() > 0);
        }
        public String getQueryString() {
            // Empty string rather than null when no pair was added, so the result can be appended
            // directly.
            String ret = "";
            if (queryParamsList != null && queryParamsList.size() > 0) {
                // Pairs are joined with & and form-encoded in UTF-8: ("a","1") and ("q","x y")
                // give "a=1&q=x+y".
                ret = URLEncodedUtils.format(queryParamsList, "UTF-8");
            }
            // Unlike the body encoder, this logs the whole query string, values included.
            Log.i("ApiUrl.QueryEncoder", "getQueryString returning: "+ret);

            return ret;
        }
    }
}
