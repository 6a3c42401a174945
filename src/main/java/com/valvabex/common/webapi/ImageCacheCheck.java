/*
 * Checks whether a cached image has changed by sending a HEAD request to its URL and reading the
 * Last-Modified header into the ImageCacheInfo passed in. With no body to parse, getResponse makes
 * up a success object and getResult returns that same info instance, updated in place.
 */
package com.valvabex.common.webapi;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.valvabex.common.entities.ImageCacheInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCacheCheck extends MobileApiTask<ImageCacheInfo> {
	private static final boolean debug = false;
	private ImageCacheInfo info;
	private final static String logTag = "ImageCacheCheck";
	/**
	 * The pattern uses English day and month names, so it is tied to Locale.US to parse them
	 * whatever the device locale is.
	 */
	private static final SimpleDateFormat parse = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	public ImageCacheCheck(ImageCacheInfo info) {
		super(info.url, info.retailerId);
		this.info = info;
	}
	@Override
	public
	String method() {
		return "HEAD";
	}

	@Override
	public BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
		// A fresh empty encoder is used instead of the inherited one, so the image URL gets no
		// query parameters.
		return BaseApiUrl.get().queryEncoder();
	}

	@Override
	public void parseResponse(HttpURLConnection conn) throws JSONException, IOException {
		// No JSON, all header info
		String lastMod = conn.getHeaderField("Last-Modified");

		try {
			// A missing header leaves lastMod null and parse throws NullPointerException, which
			// sets newModified to null; an unparseable value instead leaves newModified as it was.
			info.newModified = parse.parse(lastMod);
		} catch (ParseException e) {
			Log.e(logTag, "Exception parsing: "+lastMod +" Error: "+e, e);
			Crashlytics.log("Last modified value " + lastMod + " for url: " + getUrl() + " could not be parsed using: " + parse.toPattern() + ". response:" + conn.getResponseCode() + ": " + conn.getResponseMessage());
			// Send this data to Crashlytics so we can figure out what went wrong.
			Crashlytics.logException(e);
		} catch(NullPointerException e) {
			Crashlytics.log("Last modified value for url: " + getUrl() + " was null. response:" + conn.getResponseCode() + ": " + conn.getResponseMessage());
			// Send this data to Crashlytics so we can figure out what went wrong.
			Crashlytics.logException(e);
			info.newModified = null;
		}

	}

	@Override
	public Object getResponse() {
		// The made-up object has no error key, so ApiError.isResponseSuccess treats it as a
		// success.
		response = new JSONObject();
		try {
			response.put("success",true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public ImageCacheInfo getResult() {
		return info;
	}
}
