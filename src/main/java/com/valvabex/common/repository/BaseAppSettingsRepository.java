package com.valvabex.common.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.valvabex.common.settings.SettingsItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base for the settings store, kept in a private SharedPreferences file named SettingsTag. Key
 * strings are persisted, so renaming any of them orphans values already saved under the old name.
 */
public abstract class BaseAppSettingsRepository {
	private static final String SettingsTag = "org.valvabex.appsettings";
	private static final String FirstRun = "org.valvabex.appsetings.firstrun";
	private static final String CryptKey = "org.valvabex.appsetings.cryptkey";
	private static final String DeviceId = SettingsTag + ".deviceid";
	private static final String PushId = SettingsTag + ".pushid";
	private static final String PushAppVersion = SettingsTag + ".pushappverison";
	private static final String UseDevServer = SettingsTag + ".usedevserver";
	private static final String PushShowRetailer = SettingsTag + ".pusshowretailer";
	private static final String DiscoverRadius = SettingsTag + ".discoverradius";
	/**
	 * This equals DiscoverRadius + DistanceMetric, so a Distance SettingsItem keyed DiscoverRadius
	 * reads and writes the same pair as getDiscoverRadius and getDiscoverRadiusMetric.
	 */
	private static final String DiscoverRadiusMetric = SettingsTag + ".discoverradius" + ".metric";
	private static final String LastNewsAccess = SettingsTag + ".lastnewsquery";
	
	private static final String Twitter = SettingsTag + ".twitter";
	/**
	 * The Token and Secret suffixes are also what dump() matches to mask values, so any key ending
	 * in ".token" or ".secret" is hidden in the log.
	 */
	private static final String Token = ".token";
	private static final String Secret = ".secret";
	private static final String Handle = ".handle";
	private static final int defaultDiscoverRadius = 50; // miles
	private static final String DistanceMetric = ".metric";
	
	public static final String UknownPushId = "UNKNOWN";
	
	private static final String logTag = "AppSettingsRepo";
	protected Context context;
	protected SharedPreferences prefs;
	protected String userAgent = null;
	
	/**
	 * This class never assigns this field, so get() returns null until a subclass sets it.
	 */
	protected static BaseAppSettingsRepository settings;
	
	protected BaseAppSettingsRepository(Context appContext) {
		context = appContext;
		// Every write below uses commit(), which writes synchronously on the calling thread.
		prefs = context.getApplicationContext().getSharedPreferences(SettingsTag, Context.MODE_PRIVATE);
	}
	
	public static BaseAppSettingsRepository get() {
		return settings;
	}
	
	/**
	 * Fills items from stored values, using "", -1 or false when a key is absent. Items with a
	 * null key are skipped, and Decimal, Twitter and Distance items are left untouched.
	 */
	public void populateSettingsItemArray(List<SettingsItem> arr) {
		for (SettingsItem item : arr) {
			switch (item.type) {
			case String:
				if (item.key != null) {
					item.stringVal = prefs.getString(item.key, "");
				}
				break;
			case Integer:
				if (item.key != null) {
					item.intVal = prefs.getInt(item.key, -1);
				}
				break;
			case Bool:
				if (item.key != null) {
					item.bVal = prefs.getBoolean(item.key, false);
				}
				break;
			}
		}
	}
	
	public boolean isFirstRun() {
		// The first run is defined by the key being absent. clearSettings() removes it too, so
		// after a clear this returns true again.
		return !prefs.contains(FirstRun);
	}
	
	public void clearFirstRun() {
		prefs.edit().putLong(FirstRun, System.currentTimeMillis()).commit();
	}
	
	public void setCryptKey(byte[] keybytes) {
		// getCryptKey decodes with the same flag, so the stored text round-trips to the same bytes.
		String key = new String(Base64.encode(keybytes, Base64.DEFAULT));
		prefs.edit().putString(CryptKey, key).commit();
	}
	
	public byte[] getCryptKey() {
		byte[] ret = null;
		// Returns null when no key has ever been stored.
		String key = prefs.getString(CryptKey, null);
		if (key != null) {
			ret = Base64.decode(key.getBytes(), Base64.DEFAULT);
		}
		
		return ret;
	}
	
	public String getDeviceId() {
		return prefs.getString(DeviceId, "");
	}
	
	public void setDeviceId(String deviceId) {
		prefs.edit().putString(DeviceId, deviceId).commit();
	}
	
	public String getPushId() {
		return prefs.getString(PushId, UknownPushId);
	}
	
	public void setPushId(String pushId) {
		prefs.edit().putString(PushId, pushId).commit();
	}
	
	public int getPushAppVersion() {
		// Returns -1 when nothing is stored. getAppVersion also returns -1 when the package lookup
		// fails, so comparing the two gives a match in that case.
		return prefs.getInt(PushAppVersion, -1);
	}
	
	public void setPushAppVersion(int version) {
		prefs.edit().putInt(PushAppVersion, version).commit();
	}
	
	public void clearSettings() {
		// Removes every key, including the crypt key, device id, push id and first-run marker.
		prefs.edit().clear().commit();
	}
	
	public void dump() {
		Log.i(logTag, "Start app settings dump");
		
		Map<String, ?> valueMap = prefs.getAll();
		for (Map.Entry<String, ?> entry : valueMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			// keep keys and tokens out of the log
			if (key != null && (CryptKey.equals(key) || key.endsWith(Token) || key.endsWith(Secret))) {
				value = "***";
			}
			Log.i(logTag, key + " -- " + value);
		}
		
		Log.i(logTag, "End app settings dump");
	}
	
	public String getTwitterToken() {
		return prefs.getString(Twitter + Token, null);
	}
	
	public String getTwitterSecret() {
		return prefs.getString(Twitter + Secret, null);
	}
	
	public void setTwitterToken(String token) {
		prefs.edit().putString(Twitter + Token, token).commit();
	}
	
	public void setTwitterSecret(String secret) {
		prefs.edit().putString(Twitter + Secret, secret).commit();
	}
	
	public void setTwitterHandle(String handle) {
		prefs.edit().putString(Twitter + Handle, handle).commit();
	}
	
	public String getTwitterHandle() {
		return prefs.getString(Twitter + Handle, null);
	}
	
	/**
	 * defVal must match the item type. The wrong type throws ClassCastException, and a null defVal
	 * for Integer, Bool or Decimal throws NullPointerException on unboxing.
	 */
	public void loadAppSetting(SettingsItem item) {
		switch (item.type) {
		case String:
			item.stringVal = prefs.getString(item.key, (String) item.defVal);
			break;
		case Integer:
			item.intVal = prefs.getInt(item.key, (Integer) item.defVal);
			break;
		case Bool:
			item.bVal = prefs.getBoolean(item.key, (Boolean) item.defVal);
			break;
		case Decimal:
			item.fVal = prefs.getFloat(item.key, (Float) item.defVal);
			break;
		case Twitter:
			String t = prefs.getString(item.key + Token, (String) item.defVal);
			String s = prefs.getString(item.key + Secret, (String) item.defVal);
			// stringVal becomes "token/secret". Either part falls back to defVal, and the result
			// is null if a part is still null after that.
			if (t != null && s != null)
				item.stringVal = prefs.getString(item.key + Token, (String) item.defVal) + "/" + prefs.getString(item.key + Secret, (String) item.defVal);
			else
				item.stringVal = null;
			break;
		// Distance ignores defVal and keeps the item's current intVal and bVal as fallbacks.
		case Distance:
			item.intVal = prefs.getInt(item.key, item.intVal);
			item.bVal = prefs.getBoolean(item.key + DistanceMetric, item.bVal);
			break;
		}
	}
	
	public void saveAppSetting(SettingsItem item) {
		switch (item.type) {
		case String:
			prefs.edit().putString(item.key, item.stringVal).commit();
			break;
		case Integer:
			prefs.edit().putInt(item.key, item.intVal).commit();
			break;
		case Bool:
			prefs.edit().putBoolean(item.key, item.bVal).commit();
			break;
		case Decimal:
			prefs.edit().putFloat(item.key, item.fVal).commit();
			break;
		case Twitter:
			SharedPreferences.Editor editor = prefs.edit();
			// This is the inverse of the Twitter load: "t/s" stores token t and secret s, either
			// of which may be empty. A null value or one with no slash puts null for both, which
			// removes both keys.
			if (item.stringVal != null && item.stringVal.contains("/")) {
				String[] piece = item.stringVal.split("/", -1);
				editor.putString(item.key + Token, piece[0]);
				editor.putString(item.key + Secret, piece[1]);
			} else {
				editor.putString(item.key + Token, null);
				editor.putString(item.key + Secret, null);
			}
			editor.commit();
			break;
		// The value and its ".metric" flag are written in one commit, so they change together.
		case Distance:
			editor = prefs.edit();
			editor.putInt(item.key, item.intVal);
			editor.putBoolean(item.key + DistanceMetric, item.bVal);
			editor.commit();
		}
	}
	
	/*
	 * Returns a user-agent string built from the various app and device properties.
	 * 
	 */
	public String getUserAgent() {
		// Built once per instance and cached. Later calls reuse it even if package data changes.
		if (userAgent == null) {
			String app = "Valvabex";
			String versionString = "3.x";
			String versionNum = "2?";
			
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = null;
			PackageInfo pi = null;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(), 0);
				pi = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (Exception e) {
				ai = null;
			}
			if (ai != null)
				app = pm.getApplicationLabel(ai).toString();
			if (pi != null) {
				versionString = pi.versionName;
				versionNum = Integer.toString(pi.versionCode);
			}
			
			// Example: versionName 3.1 and versionCode 31 give "Android: Valvabex v:3.1/31 "
			// followed by the manufacturer, model and OS release.
			userAgent = "Android: " + app + " v:" + versionString + "/" + versionNum + " " +
					android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE
					;
		}
		Log.i(logTag, "getUserAgent returning: " + userAgent);
		return userAgent;
	}
	
	/*
	 * Gets the application version code as set in the manifest file.
	 */
	public int getAppVersion() {
		// Stays -1 when the package lookup throws.
		int ret = -1;
		
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}

		if (pi != null) {
			ret = pi.versionCode;
		}
	
		return ret;
	}
	
	/*
	 * Retrieves whether the setting to use the api development server is enabled.
	 */
	public boolean getUseDevServer() {
		return prefs.getBoolean(UseDevServer, false);
	}
	
	/*
	 * Sets whether or not to use the api development server.
	 * 
	 * @param useDevServer - if set to true, uses the development api. If set to
	 * false uses the production api.
	 */
	public void setUseDevServer(boolean useDevServer) {
		prefs.edit().putBoolean(UseDevServer, useDevServer).commit();
	}
	
	/*
	 * Stores the retailer id from a clicked push notification.
	 */
	public void setPushShowRetailer(int retailerId) {
		prefs.edit().putInt(PushShowRetailer, retailerId).commit();
	}
	
	/*
	 * Gets the retailer id stored with the last click on a push notification, or -1.
	 */
	public int getPushShowRetailer() {
		// Returns -1 when nothing is stored, including after clearPushShowRetailer().
		return prefs.getInt(PushShowRetailer, -1);
	}
	
	/*
	 * Clears the stored retailer id set with the push notification.
	 */
	public void clearPushShowRetailer() {
		prefs.edit().remove(PushShowRetailer).commit();
	}
	
	/*
	 * Returns the user settings for how far to search when discovering nearby
	 * stores. By default will return 50 miles but can be set by the user.
	 * 
	 * @return int
	 */
	public int getDiscoverRadius() {
		int ret = prefs.getInt(DiscoverRadius, defaultDiscoverRadius);
		// The cap is applied on read as well, so a value written by another path, such as
		// saveAppSetting, still stays within 500. Only the upper end is capped: zero and negative
		// values pass through.
		if (ret > 500)
			ret = 500;
		return ret;
	}
	
	/*
	 * Saves the user setting for the discover radius used when searching nearby
	 * for other businesses. The set value is limited to 500 miles.
	 * 
	 * @param radius in miles (default units)
	 */
	public void setDiscoverRadius(int radius) {
		// Only values above 500 are cut. Negative values are stored as given.
		radius = radius > 500? 500: radius;
		prefs.edit().putInt(DiscoverRadius, radius).commit();
	}
	
	public boolean getDiscoverRadiusMetric() {
		return prefs.getBoolean(DiscoverRadiusMetric, false);
	}
	
	/**
	 * The radius counts as kilometres when the metric flag is set. For example, 50 gives 50000
	 * when metric, and 50 miles gives 80467 (50 × 1609.34, truncated). The 500 cap keeps the
	 * result well within int range.
	 */
	public int getDiscoverRadiusInMeters() {
		int rad = getDiscoverRadius();
		if (getDiscoverRadiusMetric())
			return rad * 1000;
		else {
			double m = rad * 1609.34;
			return (int) m;
		}
	}
	
	/*
	 * Gets the date of the last retrieval of the api newsfeed.
	 */
	public Date getLastNewsAccess() {
		Date ret = null;
		// -1 marks "never set", so a stored time of exactly -1 also reads back as null.
		long ts = prefs.getLong(LastNewsAccess, -1);
		if (ts != -1) {
			ret = new Date(ts);
		}
		return ret;
	}
	
	/*
	 * Saves the value of the access date to the api newsfeed.
	 */
	public void setLastNewsAccess(Date date) {
		// A null date throws NullPointerException here.
		prefs.edit().putLong(LastNewsAccess, date.getTime()).commit();
	}
}
