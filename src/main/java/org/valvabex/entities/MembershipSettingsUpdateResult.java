package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the "msg" text returned after membership settings are updated, read through
 * getMessage.
 */
public class MembershipSettingsUpdateResult {
	@SerializedName("msg")
	private String message;
	
	public String getMessage() {
		return message;
	}
}
