package com.valvabex.common.repository;

import com.valvabex.common.entities.EarnPointsResult;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.EarnPointsTaskApi;

/**
 * This does not extend RepositoryBase, so no factory lookup applies. It is a lazy singleton
 * without synchronization.
 */
public class EarnPointsRepository {
	private static EarnPointsRepository repo = null;
	
	public static EarnPointsRepository get() {
		if (repo == null) {
			repo = new EarnPointsRepository();
		}
		return repo;
	}
	
	private EarnPointsRepository() {
	}

	/*
	 * Retrieves the list of earn tasks for a particular program. The function calls
	 * the web api and gives the result to the AsyncClient. 
	 */
	public void getEarnTasks(int retailerId, AsyncClient<EarnPointsResult> client) {
		ApiAsyncTask<EarnPointsResult> task = new ApiAsyncTask<EarnPointsResult>(client);
		task.execute(new EarnPointsTaskApi(retailerId));
	}
	
}
