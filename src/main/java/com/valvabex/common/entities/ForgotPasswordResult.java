/*
 * Holds a success string set by Gson or the constructor. isSuccess is true only for "true" in any
 * letter case, and false for null.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResult {
	@SerializedName("success") private String success;

	private static final String Success = "true";
	
	public ForgotPasswordResult(String result) {
		this.success = result;
	}
	
	public boolean isSuccess() {
		return Success.equalsIgnoreCase(success); 
	}
}
