/*
 * Gson target that exposes the response's boolean "result" field as a success flag.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

public class AddToRewardsResult {
	@SerializedName("result") private boolean success;

	public boolean isSuccessful() {
		return success;
	}
}
