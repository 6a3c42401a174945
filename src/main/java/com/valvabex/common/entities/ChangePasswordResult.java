/*
 * Gson target holding only the response's "msg" string, returned by getMessage.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordResult {
	@SerializedName("msg") private String msg;
	
	public String getMessage() {
		return msg;
	}
}
