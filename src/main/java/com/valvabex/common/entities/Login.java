/*
 * Public-field holder for a login flag, user and pass strings, realm, signature method, key
 * strings and a ttl timestamp string. getTimeToLive parses that timestamp on demand.
 */
package com.valvabex.common.entities;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Login {
	public int login;
	public String user;
	public String pass;
	public String realm;
	public String signature_method;
	public String secret_key;
	public String public_key;
	public String ttl;
	
	private static final SimpleDateFormat ttlParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Parses ttl again on every call without caching. A malformed value is logged at info level
	 * and yields null.
	 */
	public Date getTimeToLive() {
		Date d = null;
		
		try {
			d = ttlParse.parse(ttl);
		} catch (ParseException e) {
			Log.i("Login", "Exception parsing ttl: " + ttl + ". Error: " + e, e);
		}
		
		return d;
	}
}
