/*
 * ORMLite row that records an image URL along with when it was last modified and last checked.
 * needsUpdate compares a newly observed modification time, held in the unpersisted newModified
 * field, against the stored one.
 */
package com.valvabex.common.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName="image_cache_info")
public class ImageCacheInfo {
	private static final String tag = "ImageCacheInfo";

	private static final boolean debug = false;

	@DatabaseField(generatedId = true) public int id;
	@DatabaseField(index = true) public String url;
	@DatabaseField public Date lastModified;
	@DatabaseField public Date lastChecked;
	@DatabaseField public int retailerId;
	
	/**
	 * Not a database column. needsUpdate reads it, and it stays null unless assigned.
	 */
	public Date newModified;

	/**
	 * True when no modification time was stored yet, or when newModified is strictly later. A null
	 * newModified with a stored date gives false.
	 */
	public boolean needsUpdate() {
		boolean ret = false;

		if (lastModified == null) {
			ret = true;
		} else {
			if (newModified != null && newModified.after(lastModified)) {
				ret = true;
			}
		}

		return ret;
	}
	
	// Re-check at most every 30 minutes
	public boolean needsChecked() {
		// 60*1000*30 is 1,800,000 ms. lastChecked must be non-null here.
		return lastChecked.getTime()+(60*1000*30) < System.currentTimeMillis();
	}
}
