/*
 * Carries one MobileApiTask through a background send and a main-thread dispatch. doInBackground
 * performs and parses the request, retries once after a fresh login, and keeps any thrown
 * exception in the MobileApiResult. onPostExecute then picks exactly one client callback from that
 * exception and the task's parsed reply. The task itself holds the reply between the two threads;
 * the result only wraps it.
 */
package com.valvabex.common.webapi;

import android.os.AsyncTask;
import android.util.Log;

import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.squareup.okhttp.OkHttpClient;

import java.net.HttpURLConnection;

/**
 * Runs one MobileApiTask off the main thread and reports to the client on the main thread:
 * sysError for a network or parse failure, authFailed for a login that no longer holds, apiError
 * for any other error reply, and done with the task's result otherwise.
 *
 * When the server rejects the login token or signature (603/604), the stored user logs in again
 * once, the task's request is rebuilt with the new keys and sent again.
 *
 * The repositories start it through New Relic's AsyncTaskInstrumentation.execute, which hands it
 * the current trace through TraceFieldInterface.
 */
public class ApiAsyncTask<T> extends AsyncTask<Object, MobileApiProgress, MobileApiResult> implements TraceFieldInterface {
	private static final String logTag = "ApiAsyncTask";
	/**
	 * One client is shared by every instance; each send hands it to the task's perform.
	 */
	private static final OkHttpClient httpClient = new OkHttpClient();

	private AsyncClient<T> asyncClient;

	public Trace _nr_trace;

	public ApiAsyncTask(AsyncClient<T> client) {
		this.asyncClient = client;
	}

	@Override
	public void _nr_setTrace(Trace trace) {
		_nr_trace = trace;
	}

	/**
	 * Takes Object parameters because most repositories run it raw, and a raw execute hands over
	 * an Object[].
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected MobileApiResult doInBackground(Object... tasks) {
		MobileApiTask<T> task = (MobileApiTask<T>) tasks[0];
		MobileApiResult ret = new MobileApiResult(task);
		try {
			// When mockResult returns true, no request goes out, and onPostExecute works from
			// whatever the task already holds.
			if(!task.mockResult()) {
				send(task);
				// A login task is never retried, so a rejected re-login cannot recurse. The retry
				// runs at most once, and if the second reply is also an auth error, onPostExecute
				// reports authFailed.
				if(isAuthError(task) && !(task instanceof AuthRepo.ApiLogin) && reAuthenticate()) {
					// renewRequest has to come before the second send so that the rebuilt request
					// carries the keys reAuthenticate just stored.
					task.renewRequest();
					send(task);
				}
			}
		} catch (Exception e) {
			Log.e(logTag, "Exception calling " + task.getUrl() + " Error: " + e);
			// The exception rides back in the result, and onPostExecute checks it before it looks
			// at any reply.
			ret.e = e;
		}
		return ret;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(MobileApiResult result) {
		MobileApiTask<T> task = (MobileApiTask<T>) result.task;
		if(result.e != null) {
			asyncClient.sysError(result.e);
			return;
		}
		if(isAuthError(task)) {
			asyncClient.authFailed(task.getApiError());
		} else if(task.isResponseError()) {
			asyncClient.apiError(task.getApiError());
		} else {
			T bean;
			try {
				// A failure while getResult converts the reply becomes sysError instead of an
				// exception on the main thread.
				bean = task.getResult();
			} catch (RuntimeException e) {
				Log.e(logTag, "Exception reading result of " + task.getUrl() + " Error: " + e, e);
				asyncClient.sysError(e);
				return;
			}
			asyncClient.done(bean);
		}
	}

	private static void send(MobileApiTask<?> task) throws Exception {
		HttpURLConnection conn = task.perform(httpClient);
		try {
			task.parseResponse(conn);
		} finally {
			// disconnect runs even when parsing throws, and the exception still reaches
			// doInBackground.
			conn.disconnect();
		}
	}

	/**
	 * getResponse comes first because a task may build its response there (ImageCacheCheck).
	 */
	private static boolean isAuthError(MobileApiTask<?> task) {
		task.getResponse();
		return task.isResponseError() && task.getApiError().isAuthTokenError();
	}

	/**
	 * Logs the stored user in again and keeps the new keys. False when there is no stored
	 * password or the login fails.
	 */
	private static boolean reAuthenticate() {
		AuthRepo auth = AuthRepo.get();
		String pass = auth.getPassword();
		// With no stored password, the first reply stands and onPostExecute reports it through
		// authFailed.
		if(pass == null) return false;
		BaseAppSettingsRepository settings = BaseAppSettingsRepository.get();
		AuthRepo.ApiLogin login = new AuthRepo.ApiLogin(auth.getCurrentLoggedInUser(), pass, settings.getDeviceId(), settings.getPushId());
		try {
			send(login);
		} catch (Exception e) {
			Log.e(logTag, "Exception logging in again. Error: " + e);
			return false;
		}
		// Both the HTTP success and processReAuthenticate must hold before the caller rebuilds the
		// request and sends it again.
		return login.isResponseSuccess() && auth.processReAuthenticate(login.getResponseString());
	}
}
