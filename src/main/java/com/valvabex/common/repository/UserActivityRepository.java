/*
 * Lazily created singleton that runs UserActivityApi for a retailer id on a new ApiAsyncTask,
 * handing results and errors straight to the caller's AsyncClient without caching anything.
 */
package com.valvabex.common.repository;

import com.valvabex.common.entities.UserActivity;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.UserActivityApi;

import java.util.List;

public class UserActivityRepository {
    private static UserActivityRepository repo;

    public static UserActivityRepository get() {
        if (repo == null) { repo = new UserActivityRepository(); }
        return repo;
    }

    private UserActivityRepository() {}

    public void getUserActivity(int retailId, AsyncClient<List<UserActivity>> client) {
        ApiAsyncTask task = new ApiAsyncTask(client);
        task.execute(new UserActivityApi(retailId));
    }
}
