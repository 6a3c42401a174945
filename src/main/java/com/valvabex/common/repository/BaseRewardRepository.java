package com.valvabex.common.repository;

import com.valvabex.common.entities.AddToRewardsResult;
import com.valvabex.common.entities.RedeemReward;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.entities.RewardStoreItem;
import com.valvabex.common.entities.RewardStoreResult;
import com.valvabex.common.entities.RewardsResult;
import com.valvabex.common.entities.ShareReward;
import com.valvabex.common.entities.ShareRewardResult;
import com.valvabex.common.entities.ShareRewardsResult;
import com.valvabex.common.entities.ShareType;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.AddRewardApi;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.RedeemRewardApi;
import com.valvabex.common.webapi.RewardBankApi;
import com.valvabex.common.webapi.RewardStoreApi;
import com.valvabex.common.webapi.ShareRewardApi;
import com.valvabex.common.webapi.ShareableRewardsApi;

/**
 * get() creates the instance lazily without synchronization. repo is protected and non-final, so a
 * subclass can place its own instance there before the first get().
 */
public class BaseRewardRepository extends RepositoryBase {
	private static final String tag = "BaseRewardRepo";
	@SuppressWarnings("unused")
	private static final boolean debug = false;
	
	protected static BaseRewardRepository repo = null;
	
	public static BaseRewardRepository get() {
		if (repo == null)
			repo = new BaseRewardRepository();
		return repo;
	}
	
	/**
	 * No factories are registered, so the plain api tasks are always used.
	 */
	@Override
	protected void initFactories() {
	}
	
	/*
	 * Gets the user's rewards from all programs. The function executes a web api task
	 * asynchronously and the result will be delivered to the AsyncClient callbacks.
	 */
	public void getMyRewards(AsyncClient<RewardsResult> client) {
		// Returns at once; the result reaches the caller only through the client callbacks.
		ApiAsyncTask<RewardsResult> task = new ApiAsyncTask<RewardsResult>(client);
		task.execute(new RewardBankApi());
	}
	
	/*
	 * Gets the user's rewards for a specific program. The function executes a web api task
	 * asynchronously and the result will be delivered to the AsyncClient callbacks.
	 * 
	 * params:
	 * @retailerId - program id for the retailer from which to get the rewards
	 * @client - AsyncClient instance to process the api result
	 */
	public void getRewards(int retailerId, AsyncClient<RewardsResult> client) {
		ApiAsyncTask<RewardsResult> task = new ApiAsyncTask<RewardsResult>(client);
		task.execute(new RewardBankApi(retailerId));
	}
	
	/*
	 * Calls the api to add a new reward to the user's rewards bank. The function executes 
	 * a web api task asynchronously and the result will be delivered to the AsyncClient 
	 * callbacks.
	 * 
	 * params:
	 * @retailerId - the program id number for the retailer to which the reward belongs
	 * @store - the RewardStoreItem object representing the reward to acquire
	 * @client - the AsyncClient instance that will process the result of the api call
	 */
	public void addToRewards(int retailerId, RewardStoreItem store, AsyncClient<AddToRewardsResult> client) {
		ApiAsyncTask<AddToRewardsResult> task = new ApiAsyncTask<AddToRewardsResult>(client);
		// Only the store item's id is sent, and store must not be null.
		task.execute(new AddRewardApi(retailerId, store.getId()));
	}
	
	/*
	 * Calls the api to redeem a reward from the user's reward bank. The function executes 
	 * a web api task asynchronously and the result will be delivered to the AsyncClient 
	 * callbacks.
	 * 
	 * params:
	 * @item - the RewardItem object representing the reward being redeemed
	 * @client - the AsyncClient instance that will process the result of the api call
	 */
	public void redeemReward(RewardItem item, AsyncClient<RedeemReward> client) {
		ApiAsyncTask<RedeemReward> task = new ApiAsyncTask<RedeemReward>(client);
		// The server call identifies the reward by retailer id, row id and the isReward flag.
		task.execute(new RedeemRewardApi(item.getRetailerId(), item.getRowId(), item.isReward()));
	}
	
	/*
	 * Gets a list of the rewards that can be shared. The function executes a web api 
	 * task asynchronously and the result will be delivered to the AsyncClient callbacks.
	 * 
	 * params:
	 * @client - AsyncClient instance to process the api result
	 */
	public void getSharableRewards(AsyncClient<ShareRewardsResult> client) {
		ApiAsyncTask<ShareRewardsResult> task = new ApiAsyncTask<ShareRewardsResult>(client);
		task.execute(new ShareableRewardsApi());
	}
	
	/*
	 * Shares a reward. The function executes a web api task asynchronously 
	 * and the result will be delivered to the AsyncClient callbacks.
	 * 
	 * params:
	 * @shareReward - the reward to share.
	 * @shareType - the type of share
	 * @client - AsyncClient instance to process the api result
	 */
	public void shareReward(ShareReward shareReward, ShareType shareType, AsyncClient<ShareRewardResult> client) {
		ApiAsyncTask<ShareRewardResult> task = new ApiAsyncTask<ShareRewardResult>(client);
		// Only the reward's row id is sent; other fields of shareReward are ignored.
		task.execute(new ShareRewardApi(shareReward.getRewardRowId(), shareType));
	}
	
	/*
	 * Gets the rewards in a program's reward store. The function executes a web api task 
	 * asynchronously and the result will be delivered to the AsyncClient callbacks.
	 * 
	 * params:
	 * @retailerId - the program id for the retailer from which to get the reward store
	 * @programId - not used by the api call
	 * @client - AsyncClient instance to process the api result
	 */
	public void getRewardStore(int retailerId, int programId, AsyncClient<RewardStoreResult> client) {
		// programId is accepted but never passed on; only retailerId reaches RewardStoreApi.
		ApiAsyncTask<RewardStoreResult> task = new ApiAsyncTask<RewardStoreResult>(client);
		task.execute(new RewardStoreApi(retailerId));
	}
}
