/*
 * Keeps a local Retailer table in step with the server and answers reads from it. It also starts
 * server calls for dashboards, discovery, rewards, subscription, sharing and unenrolment. Each
 * call builds one MobileApiTask, runs it on an ApiAsyncTask and reports to the caller's
 * AsyncClient. removeRetailerProgram, shareRetailer and syncRetailerList wrap that client so local
 * rows and news change before the caller's done runs. Local access goes through retailerDao, which
 * each get call looks up again from LocalDBHelper.
 */
package org.valvabex.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.RewardStoreResult;
import com.valvabex.common.entities.RewardsResult;
import com.valvabex.common.entities.ShareType;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.MobileApiTask;
import com.valvabex.common.webapi.RewardBankApi;
import com.valvabex.common.webapi.RewardStoreApi;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valvabex.entities.BusinessHome;
import org.valvabex.entities.Dashboard;
import org.valvabex.entities.DiscoverItem;
import org.valvabex.entities.DiscoverResult;
import org.valvabex.entities.RetailerSyncResult;
import org.valvabex.entities.ShareRetailerResult;
import org.valvabex.entities.SubscribeRetailerResult;
import org.valvabex.entities.UnenrollResult;
import org.valvabex.mobileapi.BusinessHomeApi;
import org.valvabex.mobileapi.DashboardApi;
import org.valvabex.mobileapi.DiscoverApi;
import org.valvabex.mobileapi.RetailerSync;
import org.valvabex.mobileapi.ShareRetailerApi;
import org.valvabex.mobileapi.SubscribeToRetailerApi;
import org.valvabex.mobileapi.UnenrollApi;

/**
 * Repository class for retailers
 *
 */
public class RetailerRepository {
	
	private static final String tag = "RetailerRepo";
	
	private static final boolean debug = false;
	
    private LocalDBHelper helper;
    /**
     * Stays null if the constructor's lookup failed; all local access except clear goes through
     * it.
     */
    private Dao<Retailer, Integer> retailerDao;
    
    private Context context;
    
	/**
	 * Sort values a caller can pass to getDiscoverRetailerList, which hands sort to DiscoverApi
	 * unchanged.
	 */
	public static final int DiscoverNearMe = 1;
	public static final int DiscoverNewest = 2;
	public static final int DiscoverUsed = 3;

	/**
	 * Sort values for getDashboard; the first three reuse the numbers 1 to 3 of the Discover
	 * constants, and DashboardRewards adds 4.
	 */
	public static final int DashboardNearMe = 1;
	public static final int DashboardNewest = 2;
	public static final int DashboardUsed = 3;
	public static final int DashboardRewards = 4;
	
	/**
	 * Builds a fresh repository on each call instead of sharing one.
	 */
	public static RetailerRepository get(Context c) {
		return new RetailerRepository(c);
	}
	
	private RetailerRepository(Context c) {
		context = c;
		
		// A SQLException here is logged and sent to Crashlytics but not rethrown, so construction
		// succeeds with retailerDao left null.
		try {
			helper = LocalDBHelper.getHelper(context);
			retailerDao = helper.getDao(Retailer.class);
		}
		catch (SQLException se) {
			Log.e(tag, "Exception getting dao class for retailers. Error: " + se.toString(), se);
    		Crashlytics.logException(se);
    	}
	}
	
	/**
	 * Finds retailer by id
	 * @param retailerId id of the retailer
	 * @return retailer object
	 */
	public Retailer queryById(int retailerId) {
		Retailer ret = null;

		try {
			// Matches the retailer_id column; if several rows match, the first returned wins. No
			// match and a database error both give null.
			List<Retailer> l = retailerDao.queryForEq("retailer_id", retailerId);
			 
			if(l != null && l.size() > 0) {
				ret = l.get(0);
			}
		}
		catch (SQLException se) {
			Log.e(tag, "Exception getting reatiler with id: " + retailerId + " Error: " + se.toString(), se);
    		Crashlytics.logException(se);
		}
		
		return ret;
	}
	
	/**
	 * Builds map of known retailers by their retailer ID
	 * @return map with the key being retailer ID, and data being retailer
	 */
	public Map<Integer, Retailer> getIdMap() {
		Map<Integer, Retailer> ret = new HashMap<Integer, Retailer>();
		
		try {
			List<Retailer> all = retailerDao.queryForAll();
			
			// Keyed by retailer_id, so a later row with the same id replaces an earlier one. A
			// database error returns the empty map.
			for(Retailer r : all) {
				ret.put(r.retailer_id, r);
			}
		}
		catch (SQLException se) {
			Log.e(tag, "Exception getting retailer id map. Error: " + se.toString());
    		Crashlytics.logException(se);
		}
		
		return ret;
	}
	
	/**
	 * Gets all of the locally stored retailers
	 * @return List of retailers
	 */
	public List<Retailer> getAll() {
		// Unlike getIdMap, a database error gives null here, while an empty table gives an empty
		// list.
		List<Retailer> ret = null;
		
		try {
			ret = retailerDao.queryForAll();
		}
		catch (SQLException se) {
			Log.e(tag, "Exception getting all retailers. Error: " + se.toString(), se);
    		Crashlytics.logException(se);
		}
		
		return ret;
	}
	
	/**
	 * Gets total numer of locally stored retailers
	 * @return count of locally stored retailer objects
	 */
	public long getRetailerCount() {
		// A failed count returns 0, the same as an empty table.
		long ret = 0;
		
		try {
			ret = retailerDao.countOf();
		}
		catch(SQLException se) {
			Log.e(tag, "Exception getting all retailers. Error: " + se.toString(), se);
			Crashlytics.logException(se);
		}
		
		return ret;
	}
	
	/**
	 * Adds a newly enrolled retailer after a successful discover enroll
	 * @param item DiscoverItem object of the enrolled retailer
	 */
	public void addEnrolledRetailer(DiscoverItem item) {		
		try {
			Retailer r = new Retailer();
			r.name = item.getName();
			r.secondary_name = item.getSecondaryName();
			r.retailer_id = item.getId();
			
			// Only name, secondary name and retailer_id are set; createIfNotExists leaves an
			// already stored matching row unchanged.
			retailerDao.createIfNotExists(r);
		}
		catch (SQLException se) {
			Log.e(tag, "Exception saving newly discovered retailer. Error: " + se.toString(), se);
    		Crashlytics.logException(se);
		}
	}
	
	/**
	 * Removes a retailer program, and deletes associated news from local database
	 * @param retailerId id of retailer
	 * @param programId id of program
	 * @param client callback client
	 */
	public void removeRetailerProgram(final int retailerId, int programId, final AsyncClient<UnenrollResult> client) {
		// Local cleanup runs only on success; progress and error callbacks pass straight through,
		// so a failed unenrol leaves news and rows in place.
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<UnenrollResult>() {
			@Override
			public void done(UnenrollResult t) {
				try {
					// News goes first. If a step throws SQLException, it is logged and the rest
					// skipped, but client.done still gets the server result.
					NewsRepository.get(context).deleteRetailerNews(retailerId);
					DeleteBuilder<Retailer, Integer> db = retailerDao.deleteBuilder();
					// Deletes every row with this retailer_id, not just one.
					db.where().eq("retailer_id", retailerId);
					db.delete();
				}
				catch (SQLException se) {
					Log.e(tag, "Exception saving newly discovered retailer. Error: " + se.toString(), se);
		    		Crashlytics.logException(se);
				}
					
				client.done(t);
			}
			@Override public void progress(String progress) {
				client.progress(progress);
			}
			@Override public void apiError(ApiError e) {
				client.apiError(e);
			}
			@Override public void sysError(Exception e) {
				client.sysError(e);
			}
			@Override public void authFailed(ApiError e) {
				client.authFailed(e);
			}
		});
		MobileApiTask[] tasks = {new UnenrollApi(retailerId, programId)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void getDashboard(int sort, AsyncClient<Dashboard> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		MobileApiTask[] tasks = {new DashboardApi(sort)};
		// Every server call in this class starts its task with this same two-way choice.
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void getBusinessHome(int retailerId, int programId, AsyncClient<BusinessHome> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		MobileApiTask[] tasks = {new BusinessHomeApi(retailerId)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void getRetailerRewardStore(int retailerId, int programId, AsyncClient<RewardStoreResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		MobileApiTask[] tasks = {new RewardStoreApi(retailerId)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}

	public void getRetailerRewardBank(int retailerId, int programId, AsyncClient<RewardsResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		MobileApiTask[] tasks = {new RewardBankApi(retailerId)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void getDiscoverRetailerList(int sort, AsyncClient<DiscoverResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		MobileApiTask[] tasks = {new DiscoverApi(sort)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void subscribe(int retailerId, int programId, AsyncClient<SubscribeRetailerResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(client);
		// Within this class, new local rows come only from addEnrolledRetailer and sync, not from
		// subscribing.
		MobileApiTask[] tasks = {new SubscribeToRetailerApi(retailerId, programId)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	public void shareRetailer(final int retailerId, ShareType type, final AsyncClient<ShareRetailerResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<ShareRetailerResult>() {
			@Override
			public void done(ShareRetailerResult t) {
				Retailer r = queryById(retailerId);
				// A retailer no longer stored here has no row to keep the code in; the caller still
				// gets it.
				if(r == null) {
					client.done(t);
					return;
				}
				
				// The type is read from the server result, not the request. Facebook and Twitter
				// share share_code, so one replaces the other. Any other type changes no field,
				// yet the row is still written.
				if(t.getType() == ShareType.Facebook || t.getType() == ShareType.Twitter) {
					r.share_code = t.getShareCode();
				}
				else if(t.getType() == ShareType.Peer) {
					r.share_qr_code = t.getShareCode();
				}
				
				try {
					// Any exception, not only SQLException, is logged and reported, and the caller
					// still receives the result.
					retailerDao.update(r);
				}
				catch (Exception se) {
					Log.e(tag, "Exception updating retailer share code: " + t.getShareCode() + "  of type: " + t.getType() + " Error: " + se, se);
		    		Crashlytics.logException(se);
				}
				
				client.done(t);
			}

			@Override public void progress(String progress) {
				client.progress(progress);
			}

			@Override public void apiError(ApiError e) {
				client.apiError(e);
			}

			@Override public void sysError(Exception e) {
				client.sysError(e);
			}

			@Override public void authFailed(ApiError e) {
				client.authFailed(e);
			}
		});
		MobileApiTask[] tasks = {new ShareRetailerApi(retailerId, type)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	
	/**
	 * Shorthand for silent retailer sync
	 */
	public void syncRetailerList() {
		// With a null client the wrapper below still updates the table but forwards nothing.
		syncRetailerList(null);
	}
	
	/**
	 * Enqueues a retailer sync task
	 */
	public void syncRetailerList(final AsyncClient<RetailerSyncResult> client) {
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<RetailerSyncResult>() {
			@Override
			public void done(RetailerSyncResult t) {
				
				try {
					// Removals run before additions: with remove = [7] and retailer 7 also in add,
					// its news and row are deleted, then the row is created again.
					if(t.remove != null && t.remove.length > 0) {
						ArrayList<Integer> deleteIds = new ArrayList<Integer>();
						
						NewsRepository nr = NewsRepository.get(context);
						
			    		for(int i : t.remove) {
			    			nr.deleteRetailerNews(i);
			    			deleteIds.add(i);
			    		}
			    		
						// News is cleared id by id, then all rows go in one deleteIds call.
						retailerDao.deleteIds(deleteIds);
					}
					
					if(t.add != null && t.add.size() > 0) {
			    		for(Retailer r : t.add) {
							// createIfNotExists skips retailers already stored, so a sync does not
							// refresh existing rows.
							retailerDao.createIfNotExists(r);
			    		}
					}
	    		}
	    		catch (SQLException se) {
					// A SQLException ends the remaining steps, so a failed removal skips all
					// additions. It is only logged, and done is still forwarded.
					Log.e(tag, "Exception syncing retailers. Error: " + se.toString());
	    		}
				
	    		if(client != null) {
	    			client.done(t);
	    		}
			}
			@Override public void progress(String progress) {
				if(client != null) {
	    			client.progress(progress);
	    		}
			}
			@Override public void apiError(ApiError e) {
				if(client != null) {
	    			client.apiError(e);
	    		}
			}
			@Override public void sysError(Exception e) {
				if(client != null) {
	    			client.sysError(e);
	    		}
			}
			@Override public void authFailed(ApiError e) {
				if(client != null) {
	    			client.authFailed(e);
	    		}
			}
		});
		// This task receives the DAO itself, while the other tasks here get only ids, a type or a
		// sort value.
		MobileApiTask[] tasks = {new RetailerSync(retailerDao)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	/**
	 * Wipes the local retailer table
	 * @return true if cleaning was successful
	 */
	public boolean clear() {
		boolean ret = true;
		
		try {
			// Empties the table but keeps it; news is not touched. A failure returns false and is
			// only logged.
			TableUtils.clearTable(helper.getConnectionSource(), Retailer.class);
		}
		catch (SQLException se) {
			Log.e(tag, "Exception getting dao class for user profile. Error: " + se.toString());
			ret = false;
		}	
		
		return ret;
	}
	
	//**************************************************************************
	// Class dump
	//**************************************************************************
	
	/**
	 * Debug function for dumping the retailer database table to the log
	 */
	public void dump() {		
	    // Grab the table name
		String tablename = Retailer.class.getAnnotation(DatabaseTable.class).tableName();
	    // Reading the name from Retailer's @DatabaseTable annotation keeps the dump in step with
	    // the mapped table.
	    LocalDBHelper.dumpTableResults(tablename, retailerDao);
	}
}
