/*
 * Holds one reward row with title, subtitle and points text, either from Gson or built by hand,
 * plus a kind tag that callers set after building it.
 */
package org.valvabex.entities;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScanResultDetail implements Serializable {
	
	private static final long serialVersionUID = -6668575999586663770L;
	
	private static final String tag = "ScanResultDetail";

	@SerializedName("title")
	private String title;
	
	@SerializedName("subtitle")
	private String subtitle;
	
	@SerializedName("points")
	private String points;
	
	public ScanResultDetailType type;
	
	public ScanResultDetail(String title, String points){
		this.title = title;
		this.points = points;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getSubtitle() {
		return this.subtitle;
	}
	
	public String getPointsString() {
		return this.points;
	}
	
	/**
	 * Null or non-numeric points text is logged and gives 0. For example "12" gives 12 and "abc"
	 * gives 0.
	 */
	public int getPointsInt() {
		int ret = 0;
		try {
			ret = Integer.parseInt(this.points);
		} catch (Exception e) {
			Log.e(tag, "Exception parsing point value: " + this.points + ". Error: " + e, e);
		}
		return ret;
	}
}
