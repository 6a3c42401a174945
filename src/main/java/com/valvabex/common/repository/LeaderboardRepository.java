package com.valvabex.common.repository;

import com.valvabex.common.entities.LeaderboardResult;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.TaskFactory;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.LeaderboardApi;
import com.valvabex.common.webapi.MobileApiTask;

public class LeaderboardRepository extends RepositoryBase {
	private static LeaderboardRepository repo = null;
	
	public static LeaderboardRepository get() {
		if (repo == null) {
			repo = new LeaderboardRepository();
		}
		return repo;
	}
	
	private LeaderboardRepository() {
		// initFactories() runs before any lookup, so factories it registers are seen by the first
		// newLeaderboardTask.
		initFactories();
	}

	@Override
	protected void initFactories() {
	}
	
	/*
	 * Creates a LeaderboardApi task object, or the task from a registered
	 * TaskFactory if there is one. 
	 */
	private MobileApiTask<LeaderboardResult> newLeaderboardTask(int retailerId, int programId) {
		MobileApiTask<LeaderboardResult> ret;
		// Factories are looked up by the result class name, so a registered factory replaces
		// LeaderboardApi for every leaderboard request.
		TaskFactory<LeaderboardResult> factory = getFactory(LeaderboardResult.class.getName());
		
		if (factory != null) {
			// The factory task gets the same retailer and program ids as the default task would.
			ret = factory.getTask(retailerId, programId);
		} else {
			ret = new LeaderboardApi(retailerId, programId);
		}
		return ret;
	}

	/*
	 * Gets the leaderboards for a program. The function calls the web api and gives
	 * the result to the AsyncClient. 
	 */
	public void getLeaderboards(int retailerId, int programId, AsyncClient<LeaderboardResult> client) {
		ApiAsyncTask<LeaderboardResult> task = new ApiAsyncTask<LeaderboardResult>(client);
		task.execute(newLeaderboardTask(retailerId, programId));
	}
}
