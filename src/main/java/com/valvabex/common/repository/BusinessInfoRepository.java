package com.valvabex.common.repository;

import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.BusinessInfoApi;

import java.util.List;

/*
 * Repo for retrieving information about businesses near a retailer.
 */
public class BusinessInfoRepository extends RepositoryBase {
	/**
	 * Lazily created on the first get() without synchronization; the constructor is private, so
	 * get() is the only way in.
	 */
	private static BusinessInfoRepository repo = null;
	
	public static BusinessInfoRepository get() {
		if (repo == null)
			repo = new BusinessInfoRepository();
		return repo;
	}
	
	private BusinessInfoRepository() {
	}
	
	@Override
	protected void initFactories() {
	}
	
	/*
	 * Retrieves information about businesses nearby a retailer.
	 * 
	 * @param retailerId - the retailer id from which to get the list of businesses
	 * @param storeId - the store id of the retailer
	 * @param radius - the search radius
	 * @param client - an AsyncClient instance to get the result of the web api call
	 */
	public void getBusinessInfo(int retailerId, int storeId, int radius,
			AsyncClient<List<BusinessInfo>> client) {
		ApiAsyncTask<List<BusinessInfo>> task = new ApiAsyncTask<List<BusinessInfo>>(client);
		// radius is forwarded unchanged; unlike getDiscoverRadius, no cap is applied here.
		task.execute(new BusinessInfoApi(retailerId, storeId, radius));
	}

}
