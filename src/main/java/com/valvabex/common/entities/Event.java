/*
 * Gson holder for an event's title, place, address, description texts, points and date. Latitude,
 * longitude and date arrive as strings and are converted when first requested, then kept in
 * separate cache fields. Parse failures are logged and sent to Crashlytics, leaving the default
 * value in place. The remaining getters return the parsed strings and ints unchanged.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Event {
	private static final SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@SerializedName("title") private String title;
	@SerializedName("id") private int id;
	@SerializedName("location") private String location;
	@SerializedName("img_url") private String imgUrl;
	@SerializedName("description") private String desc;
	@SerializedName("description2") private String desc2;
	@SerializedName("points") private int points;
	@SerializedName("lat") private String latString;
	@SerializedName("lon") private String lonString;
	@SerializedName("date") private String dateString;
	/**
	 * Read from the JSON key "streeet", exactly as spelled there.
	 */
	@SerializedName("streeet") private String street;
	@SerializedName("city") private String city;
	@SerializedName("state") private String state;
	@SerializedName("zip") private String zip;
	@SerializedName("phone") private String phone;
	
	/**
	 * Caches filled by getLat, getLon and getDate from the string fields above.
	 */
	private float lat;
	private float lon;
	private Date date;
	
	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	
	public String getStreet() {
		return street;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getState() {
		return state;
	}
	
	public String getZip() {
		return zip;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getSubDesc() {
		return desc2;
	}
	
	public int getPoints() {
		return points;
	}
	
	/**
	 * Returns null when dateString is empty or cannot be parsed. Because date stays null after a
	 * failure, each later call retries the parse and logs again.
	 */
	public Date getDate() {
		if (date == null && !TextUtils.isEmpty(dateString)) {
			try {
				date = parse.parse(dateString);
			} catch (ParseException e) {
				Log.e("Event", "Exception parsing date string: " + dateString + " Error: " + e, e);
				Crashlytics.logException(e);
			}
		}
		
		return date;
	}
	
	/**
	 * Zero means "not yet parsed", so a real latitude of exactly 0 or a bad string is parsed again
	 * on every call. For example, latString "41.5" gives 41.5, which is cached for later calls.
	 */
	public float getLat() {
		if (this.lat == 0 && !TextUtils.isEmpty(latString)) {
			try {
				this.lat = Float.parseFloat(latString);
			} catch (NumberFormatException e) {
				Log.e("Event", "Exception parsing lat string: " + latString + " Error: " + e, e);
				Crashlytics.logException(e);
			}
		}
		
		return this.lat;
	}
	
	/**
	 * Follows the same zero-as-unparsed rule as getLat, applied to lonString.
	 */
	public float getLon() {
		if (this.lon == 0 && !TextUtils.isEmpty(lonString)) {
			try {
				this.lon = Float.parseFloat(lonString);
			} catch (NumberFormatException e) {
				Log.e("Event", "Exception parsing lon string: " + lonString + " Error: " + e, e);
				Crashlytics.logException(e);
			}
		}
		
		return this.lon;
	}
}
