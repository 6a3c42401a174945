/*
 * Fetches and updates retailer membership settings by running one mobile API task per call on an
 * ApiAsyncTask. The result goes to the caller's AsyncClient rather than being returned. The shared
 * instance holds no state, so its calls need no particular order.
 */
package org.valvabex.repository;

import android.os.AsyncTask;

import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.MobileApiTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;

import org.valvabex.entities.MembershipSettingsUpdateResult;
import org.valvabex.mobileapi.MembershipApi;
import org.valvabex.mobileapi.MembershipUpdateApi;

/**
 * Repository class for membership settings
 *
 */
public class MembershipRepository {
	private static final String tag = "MembershipRepo";
	private static final boolean debug = false;
	
	private static MembershipRepository repo = null;
	
	/**
	 * Created on the first call and returned again afterwards.
	 */
	public static MembershipRepository get() {
		if (repo == null) {
			repo = new MembershipRepository();
		}
		return repo;
	}
	
    /**
     * Returns at once; the settings list reaches the caller later through the client.
     */
    public void getMembershipSettings(AsyncClient<List<RetailerMembershipSettings>> client) {
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	MobileApiTask[] tasks = {new MembershipApi()};
    	// A task that is an AsyncTask is started through AsyncTaskInstrumentation.execute, any
    	// other through its own execute; both get the same one-element task array.
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
    
    /**
     * Update membership notification settings
     * @param set
     * @param client
     */
    public void updateMembershipSettings(RetailerMembershipSettings set, AsyncClient<MembershipSettingsUpdateResult> client) {
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	// The settings object goes to MembershipUpdateApi as given, and the outcome comes back to
    	// the client as a MembershipSettingsUpdateResult.
    	MobileApiTask[] tasks = {new MembershipUpdateApi(set)};
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
}
