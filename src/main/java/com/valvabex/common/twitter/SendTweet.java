/*
 * Posts one tweet off the main thread and maps every outcome to a small integer code that
 * TweetCallback receives on the main thread. It builds a fresh client with the app credentials
 * from OAuthAccessTokenActivity and the user token and secret saved in BaseAppSettingsRepository,
 * so the user must have linked an account first. Like any AsyncTask, each instance can be executed
 * only once.
 */
package com.valvabex.common.twitter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valvabex.common.repository.BaseAppSettingsRepository;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Posts a tweet with the stored user token and secret, and hands the result to the callback:
 * -1 not authorized, 4 too long, 3 any other failure, 0 posted.
 */
public class SendTweet extends AsyncTask<Void, Void, Integer> {

    public interface TweetCallback {
        void onPostTweet(Integer result);
    }

    private static final String tag = "SendTweet";

    private static final int NotAuthorized = -1;
    private static final int Posted = 0;
    private static final int Failed = 3;
    private static final int TooLong = 4;

    /**
     * Checked before any network call. Example: a 141-character message returns TooLong at once,
     * without contacting Twitter.
     */
    private static final int MaxLength = 140;
    /**
     * HTTP status for rejected credentials, which is reported as NotAuthorized.
     */
    private static final int UnauthorizedStatus = 401;
    /**
     * An error code mapped to TooLong. It covers a reply that rejects a length the local check let
     * through.
     */
    private static final int TooLongError = 186;

    private String message;
    private TweetCallback cb;

    public SendTweet(String message, TweetCallback cb) {
        this.message = message;
        this.cb = cb;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // A null message passes this check and goes on to the post.
        if (message != null && message.length() > MaxLength) {
            return TooLong;
        }

        BaseAppSettingsRepository settings = BaseAppSettingsRepository.get();
        String token = settings.getTwitterToken();
        String secret = settings.getTwitterSecret();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(secret)) {
            return NotAuthorized;
        }

        try {
            Twitter twitter = OAuthAccessTokenActivity.newTwitter();
            twitter.setOAuthAccessToken(new AccessToken(token, secret));
            twitter.updateStatus(message);
            return Posted;
        } catch (TwitterException e) {
            Log.e(tag, "Error posting tweet", e);
            // The status code is checked first, so a 401 reply counts as NotAuthorized whatever
            // error code it carries.
            if (e.getStatusCode() == UnauthorizedStatus) {
                return NotAuthorized;
            } else if (e.getErrorCode() == TooLongError) {
                return TooLong;
            }
            return Failed;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread, so the callback may update views directly.
        cb.onPostTweet(result);
    }
}
