/*
 * Runs the OAuth sign-in as two background tasks with the WebView in between. RequestTokenTask
 * fetches a request token and loads its authorize URL. The WebView client catches the redirect to
 * the app's callback URL, and AccessTokenTask trades the verifier for an access token. The request
 * token is kept in a field because the second exchange must use the same token as the first. Every
 * failure path ends in fail, so the caller only has to check the result code.
 */
package com.valvabex.common.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.repository.BaseAppSettingsRepository;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Links a Twitter account with OAuth 1.0a. It gets a request token, shows Twitter's authorize
 * page in a WebView, takes the verifier from the callback URL and trades it for the user's access
 * token. Success returns RESULT_FIRST_USER with the extras "token", "secret" and "handle"; a
 * cancel or any failure returns RESULT_CANCELED.
 */
public abstract class OAuthAccessTokenActivity extends LTActivityBase {

    private static final String tag = "OAuthAccessToken";

    /**
     * The app's consumer credentials, here as constants because SendTweet has no Context.
     */
    static final String consumerKey = "valvabex-twitter-consumer-key";
    static final String consumerSecret = "valvabex-twitter-consumer-secret";

    /**
     * Created in onCreate and used by both tasks, so both exchanges run on the same client
     * instance.
     */
    private Twitter twitter;
    /**
     * Set only when the first task succeeds. callback treats null as a failure, so a redirect that
     * arrives before the token closes the screen.
     */
    private RequestToken requestToken;
    /**
     * Passed to Twitter as the redirect target and also used as the prefix to match. Both uses
     * must come from this same value, or the redirect is loaded as an ordinary page and the flow
     * never completes.
     */
    private String callbackUrl;
    private WebView webView;

    /**
     * A Twitter client for the app's consumer credentials, with twitter4j's endpoint configuration.
     */
    static Twitter newTwitter() {
        // Each call builds a new client. An access token set on one client, as SendTweet does,
        // therefore does not carry over to another.
        return new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret)
                .build()).getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_display_fragment);

        callbackUrl = getString(R.string.twitter_callback_url);
        twitter = newTwitter();

        webView = (WebView)findViewById(R.id.web_display_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback URL is not loaded; it only carries the verifier back.
                if (url != null && url.startsWith(callbackUrl)) {
                    callback(Uri.parse(url));
                    return true;
                }
                // Any other URL, such as the steps of Twitter's own login page, loads normally in
                // this WebView.
                return false;
            }
        });

        // Network calls cannot run on the main thread, so the request token comes from an
        // AsyncTask. The WebView stays empty until the task returns.
        new RequestTokenTask().execute();
    }

    /**
     * Without a verifier (the user denied access) the screen closes as cancelled.
     */
    private void callback(Uri uri) {
        // Example: a redirect to the callback URL with ?oauth_token=a&oauth_verifier=b gives b. A
        // redirect with no oauth_verifier parameter gives null.
        String verifier = uri.getQueryParameter("oauth_verifier");
        if (TextUtils.isEmpty(verifier) || requestToken == null) {
            fail();
        } else {
            new AccessTokenTask().execute(verifier);
        }
    }

    private void fail() {
        // finish hands this result back to the activity that started this one for a result.
        setResult(RESULT_CANCELED);
        finish();
    }

    private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {

        @Override
        protected RequestToken doInBackground(Void... params) {
            try {
                // Passing callbackUrl makes Twitter redirect there with the verifier once the user
                // approves.
                return twitter.getOAuthRequestToken(callbackUrl);
            } catch (TwitterException e) {
                Log.e(tag, "Error getting the request token", e);
                // Null tells onPostExecute, which runs on the main thread, that the request
                // failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(RequestToken token) {
            // The user may have left while the request ran. The result is then dropped instead of
            // being loaded into a closing screen.
            if (isFinishing()) {
                return;
            }
            if (token == null) {
                fail();
            } else {
                requestToken = token;
                webView.loadUrl(token.getAuthorizationURL());
            }
        }
    }

    private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {

        @Override
        protected AccessToken doInBackground(String... verifier) {
            try {
                // Uses the request token from the first task. verifier[0] is the single argument
                // that callback passes to execute.
                return twitter.getOAuthAccessToken(requestToken, verifier[0]);
            } catch (TwitterException e) {
                Log.e(tag, "Error getting the access token", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken token) {
            if (isFinishing()) {
                return;
            }
            if (token == null) {
                fail();
            } else {
                // Stored here too, because not every caller keeps the handle it is given.
                if (BaseAppSettingsRepository.get() != null) {
                    // Only the handle is stored here. The token and secret are not stored by this
                    // class and reach the caller only through the result.
                    BaseAppSettingsRepository.get().setTwitterHandle(token.getScreenName());
                }
                Intent data = new Intent();
                data.putExtra("token", token.getToken());
                data.putExtra("secret", token.getTokenSecret());
                data.putExtra("handle", token.getScreenName());
                // Success is marked by RESULT_FIRST_USER, not RESULT_OK, so a caller must test for
                // that exact code.
                setResult(RESULT_FIRST_USER, data);
                finish();
            }
        }
    }
}
