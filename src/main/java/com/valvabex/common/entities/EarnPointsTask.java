/*
 * Gson holder for a task with a points string, a name and deal start and end timestamp strings.
 * Points are parsed again on every getPointsInt call. The timestamps are parsed on first request
 * and cached in the Date fields. Parse failures are logged locally and to Crashlytics instead of
 * being thrown, so callers get 0 or null.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EarnPointsTask {
	/**
	 * Expects year-month-day followed by 24-hour time, read in the device's default time zone.
	 */
	private static final SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@SerializedName("points") private String points;
	@SerializedName("task_name") private String name;
	@SerializedName("deal_start") private String start;
	@SerializedName("deal_end") private String end;
	
	private Date startDate = null;
	private Date endDate = null;
	
	public String getName() {
		return name;
	}
	
	public String getPoints() {
		return points;
	}
	
	/**
	 * Yields 0 for a null, empty or non-numeric string. For example "25" gives 25, while "25pts"
	 * gives 0 after logging.
	 */
	public int getPointsInt() {
		int ret = 0;
		
		if (!TextUtils.isEmpty(points)) {
			try {
				ret = Integer.parseInt(points);
			} catch (NumberFormatException e) {
				Log.e("EarnPointsTask", "Exception parsing poins string: " + points + " Error: " + e, e);
				
				Crashlytics.log("Exception parsing poins string: " + points + " Error: " + e);
				Crashlytics.logException(e);
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns null when start is empty. A failed parse leaves startDate null, so each later call
	 * parses and logs again.
	 */
	public Date getStartDate() {
		if (startDate == null && !TextUtils.isEmpty(start)) {
			try {
				startDate = parse.parse(start);
			} catch (ParseException e) {
				Log.e("UserActivity", "Exception parsing time value : " + start + ". Error: " + e, e);
				
				Crashlytics.log("Exception parsing time value : " + start);
				Crashlytics.logException(e);
			}
		}
		
		return startDate;
	}
	
	/**
	 * Same caching and failure rules as getStartDate, applied to the deal_end string.
	 */
	public Date getEndDate() {
		if (endDate == null && !TextUtils.isEmpty(end)) {
			try {
				endDate = parse.parse(end);
			} catch (ParseException e) {
				Log.e("UserActivity", "Exception parsing time value : " + end + ". Error: " + e, e);
				
				Crashlytics.log("Exception parsing time value : " + end);
				Crashlytics.logException(e);
			}
		}
		
		return endDate;
	}
}
