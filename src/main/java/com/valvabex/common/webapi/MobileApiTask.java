/*
 * Base for the app's web API calls: a subclass supplies the HTTP verb and URL, may add query or
 * body parameters by overriding the encoder hooks, and turns the parsed JSON into its typed result
 * in getResult. makeRequest builds one Apache request from assembleUrl and the body encoder and
 * caches it. perform sends that request through either an Apache HttpClient or an OkHttp
 * connection. The matching parseResponse then stores the reply text and a JSONObject in shared
 * fields. getResponse, getResponseString and the ApiError checks all read that same field
 * afterwards.
 */
package com.valvabex.common.webapi;

import android.util.Log;

import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.valvabex.common.repository.LocationRepository;
import com.valvabex.common.util.StreamUtils;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.OkHttpInstrumentation;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MobileApiTask<T> {
	private static final boolean debug = false;
	private static final String logTag = "ApiTask";

	/**
	 * Key under which a reply that is a top-level JSON array is kept, as its raw text, inside a
	 * wrapper JSONObject.
	 */
	private static final String JSONArrayTag = "array_value";
	
	private String url;
	/**
	 * -1 means no retailer; any other value adds a retailer_id parameter to the query and, when
	 * default tokens are asked for, to the body.
	 */
	private int retailerId = -1;
	private boolean mockResult = false;
	
    /**
     * Cached by makeRequest and reused until renewRequest clears it, so a changeUrl or parameter
     * change after the first build does not reach the request.
     */
    HttpRequestBase request = null;
    private String responseString;
    /**
     * Set only by parseResponse; stays null until a reply is parsed, and the Apache path leaves it
     * unset while mockResult is true.
     */
    protected JSONObject response;
	
	public MobileApiTask(String url) {
		this.url = url;
	}
	
	public MobileApiTask(String url, int retailerId) {
		this(url);
		this.retailerId = retailerId;
	}
	
	/**
	 * Upper-case HTTP verb; makeRequest compares it exactly, so any other value leaves no request
	 * built and makeRequest returns null.
	 */
	public abstract String method();
	
	public String getUrl() {
		return url;
	}
	
	protected void changeUrl(String newUrl) {
		this.url = newUrl;
	}
	
	public int getRetailerId() {
		return retailerId;
	}
	
	public abstract T getResult();
	
	public boolean mockResult() {
		return this.mockResult;
	}
	
	// when set, perform(HttpClient) returns null and parseResponse(HttpResponse) leaves the response unparsed
	public void setMockResult(boolean b) {
		this.mockResult = b;
	}
	
	private String assembleUrl() {
		Log.i(logTag, "assembleUrl called");
		String ret;
		String params = getUrlParams();
		// With query text P, a URL "u?x=1" becomes "u?x=1&P" and a plain "u" becomes "u?P"; an
		// empty P leaves the URL unchanged.
		if(params.length() > 0) {
			ret = this.url + (url.contains("?") ? "&" : "?") + params;	
		} else ret = url;
		// the URL carries the login parameters, so it is only logged when debug is set
		if(debug) Log.i(logTag, "assembleUrl returning " + ret);
		return ret;
	}
	
	private String getUrlParams() {
		String ret = "";
		Log.i(logTag, "getUrlParams called");
		// Only GET carries parameters in the query string; other verbs get an empty string here,
		// and POST and PUT send theirs in the body instead.
		if("GET".equals(this.method())) ret = getUrlParamsEncoder().getQueryString();		
		if(debug) Log.i(logTag, "getUrlParams returning: " + ret);
		return ret;
	}
	
	/**
	 * Subclass hook; overrides should start from this encoder so login parameters, lat/lon (only
	 * when the location is valid) and retailer_id stay in the query.
	 */
	protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
		BaseApiUrl.QueryStringEncoder qse = BaseApiUrl.get().queryEncoder();
		AuthRepo.get().setLoginParamters(qse);
		if(LocationRepository.get().hasValidLatLon()) {
			qse.addParams("lat", Double.toString(LocationRepository.get().getLat()))
			 .addParams("lon", Double.toString(LocationRepository.get().getLon()));
		}
		if(this.retailerId != -1) qse.addParams("retailer_id", Integer.toString(retailerId));
		return qse;
	}
	
	/**
	 * Returns null when the encoder is null or holds no parameters, and makeRequest then attaches
	 * no body.
	 */
	private HttpEntity getRequestEntity() {
		HttpEntity ret = null;
		BaseApiUrl.MessageBodyEncoder mbe = getEntityParamsEncoder();
		if(mbe != null && mbe.hasParams()) {
			ret = mbe.getBodyParams();
		}
		return ret;
	}
	
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		return getEntityParamsEncoder(false);
	}
	
	/**
	 * Login, location and retailer tokens go into the body only when addDefaultTokens is true; the
	 * no-argument form passes false.
	 */
	protected BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder(boolean addDefaultTokens) {
		BaseApiUrl.MessageBodyEncoder mbe = BaseApiUrl.get().bodyEncoder();
		if(addDefaultTokens) {
			AuthRepo.get().setLoginParameters(mbe);
			if(LocationRepository.get().hasValidLatLon()) {
				mbe.addParams("lat", Double.toString(LocationRepository.get().getLat()))
				.addParams("lon", Double.toString(LocationRepository.get().getLon()));
			}
			if(this.retailerId != -1) mbe.addParams("retailer_id", Integer.toString(retailerId));
		}
		return mbe;
	}
	
	protected HttpRequestBase makeRequest() {
		if(request != null) return request;
		String fullUrl = assembleUrl();
		if("GET".equals(method())) {
			request = new HttpGet(fullUrl);
		}
		else if("POST".equals(method())) {
			request = new HttpPost(fullUrl);
			
			// Only POST and PUT get a body; DELETE, OPTIONS and HEAD are built from the bare URL,
			// since getUrlParams adds parameters for GET only.
			HttpEntity body = getRequestEntity();
			if(body != null) ((HttpPost)request).setEntity(body);
		}
		else if("PUT".equals(method())) {
			request = new HttpPut(fullUrl);
			
			HttpEntity body = getRequestEntity();
			if(body != null) ((HttpPut)request).setEntity(body);
		}
		else if("DELETE".equals(method())) {
			request = new HttpDelete(fullUrl);
		}
		else if("OPTIONS".equals(method())) {
			request = new HttpOptions(fullUrl);
		}
		else if("HEAD".equals(method())) {
			request = new HttpHead(fullUrl);
		}

		return request;
	}
	
	protected HttpRequestBase getRequest() {
		return request;
	}
	
	/**
	 * Call this before resending after the URL or parameters change, or makeRequest hands back the
	 * old request.
	 */
	public void renewRequest() {
		request = null;
	}
	
	protected void parseResponse(HttpResponse resp) throws JSONException, IOException {
		if(!mockResult) {
			this.responseString = StreamUtils.getString(resp.getEntity().getContent());
			
			// JSONObject cannot parse an array, so a reply starting with "[" is stored unparsed:
			// "[1,2]" becomes an object whose array_value is the string "[1,2]".
			if(responseString.startsWith("[")) {
				response = new JSONObject();
				response.put(JSONArrayTag, this.responseString);				
			}
			else {
				response = JSONObjectInstrumentation.init(responseString);
			}
		}
	}
	
    protected void parseResponse(HttpURLConnection conn) throws JSONException, IOException {
    	// Unlike the Apache overload this ignores mockResult; a non-200 code reads the error
    	// stream, so the server's error body still lands in response.
    	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
    		this.responseString = StreamUtils.getString(conn.getInputStream());
    	}
    	else  {
    		this.responseString = StreamUtils.getString(conn.getErrorStream());
    	}
    	
		if(responseString.startsWith("[")) {
			response = new JSONObject();
			response.put(JSONArrayTag, responseString);
		}
		else {
			response = JSONObjectInstrumentation.init(responseString);
		}
    }
    
    public Object getResponse() {
        Object ret;
        // For a wrapped array this returns the raw array text as a String, otherwise the
        // JSONObject itself, or null before any parse.
        if(response != null && response.has(JSONArrayTag)) {
        	ret = response.opt(JSONArrayTag);
        }
        else {
        	ret = response;
        }
        return ret;
    }
    
    public String getResponseString() {
    	String ret = null;
    	if(response != null) {
    		if(response.has(JSONArrayTag)) {
    			ret = response.optString(JSONArrayTag);
    		}
    		else {
    			ret = !(response instanceof JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response);
    		}
    	}
    	return ret;
    }

    public boolean isResponseSuccess() {
    	// With mockResult set, these checks report success, no error and no ApiError without
    	// reading response.
    	return mockResult ? true : ApiError.isResponseSuccess(response);
    }
    
    public boolean isResponseError() {
    	return mockResult ? false : ApiError.isResponseError(response);
    }
    
    public ApiError getApiError() {
    	return mockResult ? null : ApiError.getResponseError(response);
    }
    
	public HttpResponse perform(HttpClient http) throws ClientProtocolException, IOException, JSONException  {
		// Returns null without any network call when mockResult is set; otherwise sends the cached
		// or newly built request through the instrumentation wrapper.
		return mockResult ? null : !(http instanceof HttpClient) ? http.execute(makeRequest()) : HttpInstrumentation.execute(http, makeRequest());
	}
	
	public HttpURLConnection perform(OkHttpClient client) throws ProtocolException, MalformedURLException, IllegalStateException, IOException {
		// makeURL also builds and caches request, which the method and body steps below read.
		URL url = makeURL();
		HttpURLConnection ret = OkHttpInstrumentation.open(client.open(url));
		
		ret.setRequestMethod(request.getMethod());
		// The content type is fixed as form-encoded UTF-8 for every call made through this path.
		ret.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		ret.setRequestProperty("charset", "utf-8");
		ret.setRequestProperty("User-Agent", BaseAppSettingsRepository.get().getUserAgent());
		ret.setUseCaches(false);
			
		// Only POST writes a body here; for other verbs the connection is returned unsent, and
		// reading its response code, as parseResponse does, sends it.
		if("POST".equals(request.getMethod())) {
			ret.setDoOutput(true);
			OutputStream os = ret.getOutputStream();
			StreamUtils.transfer(getRequestEntity().getContent(), os);
			os.flush();
		}
		
		return ret;
	}
	
	private URL makeURL() throws MalformedURLException {
		// Called for its side effect of filling request, so this path uses the same URL and query
		// string as the Apache path.
		makeRequest();
		return new URL(request.getURI().toString());
	}
}
