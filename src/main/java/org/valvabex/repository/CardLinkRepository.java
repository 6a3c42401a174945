package org.valvabex.repository;

import android.content.Context;
import android.os.AsyncTask;

import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.MobileApiTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.List;

import org.valvabex.entities.LinkedCard;
import org.valvabex.entities.LinkedCardCreateResult;
import org.valvabex.entities.LinkedCardDeleteResult;
import org.valvabex.entities.LinkedCardUpdateResult;
import org.valvabex.mobileapi.CreateLinkedCardApi;
import org.valvabex.mobileapi.DeleteLinkedCardApi;
import org.valvabex.mobileapi.LinkedCardApi;
import org.valvabex.mobileapi.UpdateLinkedCardApi;

/**
 * Card link repository class
 *
 */
public class CardLinkRepository {
	private static final String tag = "CardLinkRepo";
	private static final boolean debug = false;
	
	private static CardLinkRepository repo = null;
	
	/**
	 * Lazily creates the shared instance from the application context; every later call returns it
	 * whatever context is passed.
	 */
	public static CardLinkRepository get(Context c) {
		if (repo == null) {
			init(c);
		}
		return repo;
	}
	
	private static void init(Context c) {
		repo = new CardLinkRepository(c.getApplicationContext());
	}
	
    private CardLinkRepository(Context c) {
    	
    }
    
    /**
     * Gets list of currently linked cards
     * @param c context
     * @param client async client
     */
    public void getList(Context c, AsyncClient<List<LinkedCard>> client) {
    	// A new task per call, since an Android AsyncTask can execute only once. AsyncTask
    	// instances go through the New Relic wrapper so the call is traced; other implementations
    	// run directly.
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	// The per-call context, not one kept by the repository, is handed to the API task.
    	MobileApiTask[] tasks = {new LinkedCardApi(c)};
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
    
    /**
     * Links card to current membership
     * @param c context
     * @param card linked card object
     * @param client async client
     */
    public void create(Context c, LinkedCard card, AsyncClient<LinkedCardCreateResult> client) {
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	MobileApiTask[] tasks = {new CreateLinkedCardApi(c, card)};
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
    
    /**
     * Updates linked card settings
     * @param c context
     * @param lc linked card object
     * @param client async client
     */
    public void update(Context c, LinkedCard lc, AsyncClient<LinkedCardUpdateResult> client) {
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	MobileApiTask[] tasks = {new UpdateLinkedCardApi(c, lc)};
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
    
    /**
     * Deletes a linked card
     * @param c context
     * @param card linked card object
     * @param client async client to process result
     */
    public void delete(Context c, LinkedCard card, AsyncClient<LinkedCardDeleteResult> client) {
    	ApiAsyncTask task = new ApiAsyncTask(client);
    	// DeleteLinkedCardApi takes the card before the context, unlike the other card APIs.
    	MobileApiTask[] tasks = {new DeleteLinkedCardApi(card, c)};
    	if(task instanceof AsyncTask) {
    		AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
    	}
    	else {
    		task.execute(tasks);
    	}
    }
}
