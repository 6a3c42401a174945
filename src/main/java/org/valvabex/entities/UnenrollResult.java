/*
 * Holds the result text of an unenroll reply, mapped by Gson.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

public class UnenrollResult {

	@SerializedName("result")
	private String result;
	
	public String getResult(){
		return this.result;
	}
}
