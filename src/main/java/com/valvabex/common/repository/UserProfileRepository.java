/*
 * Holds a single in-memory copy of the user's profile and wraps the profile, profile update and
 * email change API calls. getProfile and update run ApiAsyncTasks whose wrapper clients refresh
 * localCopy on success and pass every callback through to the caller. changeEmail hands the
 * caller's client straight to its task and leaves the cache alone. updateTwitterHandle chains
 * getProfile and update, and clear drops the cache.
 */
package com.valvabex.common.repository;

import android.content.Context;
import android.util.Log;

import com.valvabex.common.entities.EditEmailResult;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.EditEmailApi;
import com.valvabex.common.webapi.ProfileApi;
import com.valvabex.common.webapi.ProfileUpdateApi;

public class UserProfileRepository
{
    private static final String tag = "UPRepo";
    private static final boolean debug = false;

    private static UserProfileRepository repo = null;
    private UserProfile localCopy = null; //This is a local cache of the profile

    public static UserProfileRepository get(Context context) {
        if (repo == null) { init(context); }
        return repo;
    }

    private static void init(Context context) {
        repo = new UserProfileRepository(context);
    }

    /**
     * The Context argument is not used.
     */
    private UserProfileRepository(Context c) { }

    /**
     * With a cached profile, client.done runs twice: at once with the cached copy, then again with
     * the fresh result when the request succeeds. Without a cache only the network result arrives.
     */
    public void getProfile(final AsyncClient<UserProfile> client) {

        if (localCopy != null) {
            client.done(localCopy);
        }

        ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<UserProfile>() {
            @Override
            public void done(UserProfile result) {
                localCopy = result;
                client.done(result);
            }

            @Override
            public void progress(String msg) {
                client.progress(msg);
            }

            @Override
            public void apiError(ApiError error) {
                client.apiError(error);
            }

            @Override
            public void sysError(Exception ex) {
                client.sysError(ex);
            }

            @Override
            public void authFailed(ApiError error) {
                client.authFailed(error);
            }
        });

        task.execute(new ProfileApi());
    }

    public void update(final UserProfile UP, final AsyncClient<UserProfile> client) {
        ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<UserProfile>() {
            @Override
            public void done(UserProfile result) {
                // The cache and the callback get the profile that was sent, not the object the
                // server returned.
                localCopy = UP;
                client.done(UP);
            }

            @Override
            public void progress(String msg) {
                client.progress(msg);
            }

            @Override
            public void apiError(ApiError error) {
                client.apiError(error);
            }

            @Override
            public void sysError(Exception ex) {
                client.sysError(ex);
            }

            @Override
            public void authFailed(ApiError error) {
                client.authFailed(error);
            }
        });

        task.execute(new ProfileUpdateApi(UP));
    }

    public void changeEmail(String newEmail, final AsyncClient<EditEmailResult>  client) {
        ApiAsyncTask task = new ApiAsyncTask(client);
        task.execute(new EditEmailApi(newEmail));
    }

    /**
     * Nothing is sent if the cached handle already equals handle. Because getProfile may call done
     * twice, the comparison can run twice, and all results and errors of both calls are dropped.
     */
    public void updateTwitterHandle(final String handle) {
        getProfile(new AsyncClient<UserProfile>() {
            @Override
            public void done(UserProfile result) {
                // Reads localCopy rather than result, and the handle is changed on the cached
                // object itself before that object is sent.
                if (localCopy != null) {
                    if (localCopy.twitter == null || !localCopy.twitter.equals(handle)) {
                        localCopy.twitter = handle;
                        update(localCopy, new AsyncClient<UserProfile> () {

                            @Override public void done(UserProfile result) {}
                            @Override public void progress(String msg) {}
                            @Override public void apiError(ApiError error) {}
                            @Override public void sysError(Exception ex) {}
                            @Override public void authFailed(ApiError error) {}
                        });
                    }
                }
            }

            @Override public void progress(String msg) {}

            @Override public void apiError(ApiError error) {}

            @Override public void sysError(Exception ex) {}

            @Override public void authFailed(ApiError error) {}
        });
    }

    /**
     * Only drops the cached profile; the result is true every time.
     */
    public boolean clear() {
        localCopy = null;
        return true;
    }

    /**
     * Logs the cached profile, the password left out.
     */
    public void dump() {
        Log.i(tag, "Start user profile dump");
        if (localCopy != null) {
            // Fields are concatenated directly, so null fields print as the text null.
            Log.i(tag, localCopy.fName + " " + localCopy.lName + " -- " + localCopy.email + " -- " + localCopy.gender + " -- " + localCopy.dob
                    + " -- " + localCopy.address + ", " + localCopy.city + " " + localCopy.state + " " + localCopy.zip + " " + localCopy.country
                    + " -- " + localCopy.phone + " -- " + localCopy.twitter);
        }
        Log.i(tag, "End user profile dump");
    }
}
