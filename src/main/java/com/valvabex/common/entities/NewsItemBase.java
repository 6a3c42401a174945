/*
 * Shared base for news items that Gson fills from JSON and ORMLite stores, with each subclass in
 * its own table. Start and end arrive as strings and are parsed into Date fields on first request.
 * Those Date fields are also database columns, so a stored parse survives reloading. The read flag
 * is kept as the time the item was marked read.
 */
package com.valvabex.common.entities;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.valvabex.common.interfaces.AdapterItemId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsItemBase implements AdapterItemId {
	/**
	 * Local database key generated by ORMLite, separate from the server's news_id held in ltId.
	 * getId returns this key, while getNewsId returns ltId.
	 */
	@DatabaseField(generatedId=true) protected int id;
	@SerializedName("news_id") @DatabaseField protected int ltId;
	@SerializedName("retailer_id") @DatabaseField(index=true) protected int retailerId;
	@SerializedName("start_date") @DatabaseField protected String starts;
	@SerializedName("end_date") @DatabaseField protected String expires;
	@SerializedName("title") @DatabaseField protected String title;
	@SerializedName("content") @DatabaseField(dataType=DataType.LONG_STRING) protected String content;

	/**
	 * Null means unread.
	 */
	@DatabaseField protected Date readDate;
	@DatabaseField private Date expireDate = null;
	@DatabaseField private Date startDate = null;
	
	/**
	 * Both formatters are shared by all instances and parse in the device's default time zone.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public String getTitle() {
		return title;
	}
	
	public String getContent() {
		return content;
	}
	
	/**
	 * Parses expires once. More than 10 characters selects the date-time format, while a date-only
	 * value of exactly 10 characters uses the short one. A null expires throws, and a failed parse
	 * leaves expireDate null so the next call retries.
	 */
	public Date expiresOn() {
		if (expireDate == null) {
			SimpleDateFormat parse;
			
			// Dates without a time part use the short format
			if (expires.length() > 10) {
				parse = dateFormat;
			} else {
				parse = shortDateFormat;
			}
			
			try {
				expireDate = parse.parse(expires);
			} catch (ParseException e) {
				Log.e("NewsItem", "Exception parsing date: " + expires + " Error: " + e, e);
			}
		}
		
		return expireDate;
	}
	
	/**
	 * Items whose expiry cannot be determined count as not expired.
	 */
	public boolean isExpired() {
		Date exp = expiresOn();
		return exp != null ? exp.before(new Date(System.currentTimeMillis())) : false;
	}
	
	/**
	 * Unlike expiresOn, this always uses the full date-time format, so a date-only start string
	 * fails to parse and isStarted then reports false.
	 */
	public Date startsOn() {
		if (startDate == null) {
			try {
				startDate = dateFormat.parse(starts);
			} catch (ParseException e) {
				Log.e("NewsItem", "Exception parsing date: " + starts + " Error: " + e, e);
			}
		}
		
		return startDate;
	}
	
	public boolean isStarted() {
		Date start = startsOn();
		return start != null ? start.before(new Date(System.currentTimeMillis())) : false;
	}
	
	public int getRetailerId() {
		return retailerId;
	}
	
	public void setRetailerId(int retailerId) {
		this.retailerId = retailerId;
	}

	public boolean isRead() {
		return readDate != null;
	}
	
	/**
	 * Stores the current time when marking read and clears it otherwise. isRead only checks for
	 * non-null.
	 */
	public void setRead(boolean read) {
		this.readDate = read ? new Date(System.currentTimeMillis()) : null;
	}
	
	@Override
	public int getId() {
		return id;
	}
	
	public int getNewsId() {
		return ltId;
	}
}
