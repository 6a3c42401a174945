/*
 * Holds one point entry with a program id and points as text, and parses each to int on request.
 */
package org.valvabex.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscribeRetailerDetailPoints implements Serializable {
	
	private static final long serialVersionUID = -2467653378441293739L;
	
	@SerializedName("program_id")
	private String programId;
	
	@SerializedName("points")
	private String points;

	public String getPoints(){
		return this.points;
	}
	
	/**
	 * Null or empty text gives -1. Other text goes to Integer.parseInt, which throws
	 * NumberFormatException on input such as "5a".
	 */
	public int getPointsVal(){
		int ret = -1;
		if(TextUtils.isEmpty(this.points) == false){
			ret = Integer.parseInt(this.points);
		}
		return ret;
	}
	
	/**
	 * Follows the same rule as getPointsVal, so a missing id gives -1.
	 */
	public int getProgramId(){
		int ret = -1;
		if(TextUtils.isEmpty(this.programId) == false){
			ret = Integer.parseInt(this.programId);
		}
		return ret;
	}
}
