package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target that keeps the update response's "success" value in result.
 */
public class LinkedCardUpdateResult {
	@SerializedName("success")
	private String result;
}
