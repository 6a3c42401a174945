package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target that keeps the create response's "success" value in result.
 */
public class LinkedCardCreateResult {
	@SerializedName("success")
	private String result;
}
