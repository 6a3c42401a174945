package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target that keeps the delete response's "success" value in result.
 */
public class LinkedCardDeleteResult {
	@SerializedName("success")
	private String result;
}
