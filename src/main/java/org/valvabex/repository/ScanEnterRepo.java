package org.valvabex.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvabex.common.entities.Retailer;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.MobileApiTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import org.valvabex.entities.EnterResult;
import org.valvabex.entities.RetailerSyncResult;
import org.valvabex.entities.ScanResult;
import org.valvabex.mobileapi.EnterApi;
import org.valvabex.mobileapi.ScanApi;

/**
 * Enroll code processing class
 *
 */
public class ScanEnterRepo {
	private static final String tag = "S/ERepo";
	private static final boolean debug = false;
	
	private Context context;
	
	public static ScanEnterRepo get(Context c) {
		return new ScanEnterRepo(c);
	}
	
	private ScanEnterRepo(Context c) {
		context = c;
	}

	public class InvalidCodeException extends Exception {
		private static final long serialVersionUID = -70329218088401192L;
	}
	
	/**
	 * Parses barcode scan result, retrieving the enroll code after the first '=' of the string,
	 * while throwing exception on a code shorter than 8 characters
	 * @param result barcode as read from the camera scanner
	 * @return enroll code
	 * @throws InvalidCodeException if the result is not a valid code
	 */
	public String parseScanResult(String result) throws InvalidCodeException {
		// A null result throws NullPointerException at the indexOf call.
		String ret = "";
		
		// Everything after the first '=' is the code.
		if(result.indexOf("=") != -1) {
			int eqidx = result.indexOf("=");
			ret = result.substring(++eqidx);
		}
		else {
			// Without '=', the whole string is the code.
			ret = result;
		}
		
		// Either way the code must be at least 8 characters long: "x=AB" and a trailing '=' throw.
		if(ret.length() < 8) {
			Log.e(tag, "parseScanResult: Invalid code: " + result);
			throw new InvalidCodeException();
		}
		
		return ret;
	}
	
	/**
	 * Processes a qr code scan result
	 * @param scanResult the parsed enroll code from the scanner
	 * @param cb async client to be called after scan is processed
	 */
	public void processScan(String scanResult, final AsyncClient<ScanResult> cb) {
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<ScanResult>() {
			@Override
			public void done(final ScanResult t) {
				RetailerRepository rr = RetailerRepository.get(context);
				// If the retailer is not stored locally, a retailer sync runs first and done is
				// reported only after it completes; a sync failure reaches cb as an error and the
				// scan result is never delivered.
				Retailer r = rr.queryById(t.getRetailerId());
				
				if(r == null) {
					rr.syncRetailerList(new AsyncClient<RetailerSyncResult>() {
						@Override
						public void done(RetailerSyncResult syncResult) {
							cb.done(t);
						}
						@Override public void progress(String progress) {
							cb.progress(progress);
						}
						@Override public void apiError(ApiError e) {
							cb.apiError(e);
						}
						@Override public void sysError(Exception e) {
							cb.sysError(e);
						}
						@Override public void authFailed(ApiError e) {
							cb.authFailed(e);
						}
					});
				}
				else {
					cb.done(t);
				}
			}
			@Override public void progress(String progress) {
				cb.progress(progress);
			}
			@Override public void apiError(ApiError e) {
				cb.apiError(e);
			}
			@Override public void sysError(Exception e) {
				cb.sysError(e);
			}
			@Override public void authFailed(ApiError e) {
				cb.authFailed(e);
			}
		});
		
		MobileApiTask[] tasks = {new ScanApi(scanResult)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
	
	/**
	 * Processes typed in code
	 * @param keyword typed code
	 * @param cb async client to be called after processing
	 */
	public void processEnter(String keyword, final AsyncClient<EnterResult> cb) {
		ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<EnterResult>() {
			@Override
			public void done(final EnterResult t) {
				RetailerRepository rr = RetailerRepository.get(context);
				// Same rule as processScan: an unknown retailer triggers a sync, and done is
				// reported only after it finishes.
				Retailer r = rr.queryById(t.getRetailerId());
				
				if(r == null) {
					rr.syncRetailerList(new AsyncClient<RetailerSyncResult>() {
						@Override
						public void done(RetailerSyncResult syncResult) {
							cb.done(t);
						}
						@Override public void progress(String progress) {
							cb.progress(progress);
						}
						@Override public void apiError(ApiError e) {
							cb.apiError(e);
						}
						@Override public void sysError(Exception e) {
							cb.sysError(e);
						}
						@Override public void authFailed(ApiError e) {
							cb.authFailed(e);
						}
					});
				}
				else {
					cb.done(t);
				}
			}
			@Override public void progress(String progress) {
				cb.progress(progress);
			}
			@Override public void apiError(ApiError e) {
				cb.apiError(e);
			}
			@Override public void sysError(Exception e) {
				cb.sysError(e);
			}
			@Override public void authFailed(ApiError e) {
				cb.authFailed(e);
			}
		});
		
		MobileApiTask[] tasks = {new EnterApi(keyword)};
		if(task instanceof AsyncTask) {
			AsyncTaskInstrumentation.execute((AsyncTask) task, tasks);
		}
		else {
			task.execute(tasks);
		}
	}
}
