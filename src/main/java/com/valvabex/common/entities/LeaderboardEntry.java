/*
 * Serializable Gson holder for one leaderboard row: first name, last name, points and rank.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaderboardEntry implements Serializable {
	private static final long serialVersionUID = 2165582359181013040L;
	
	@SerializedName("firstname") private String fname;
	@SerializedName("lastname") private String lname;
	@SerializedName("points") private int points;
	@SerializedName("rank") private int rank;
	
	public String getFirstName() {
		return fname;
	}
		
	public String getLastName() {
		return lname;
	}
	
	public String getName() {
		// Joins the first and last name with a space. A null part shows up as the text "null", so
		// "Ann" and null give "Ann null".
		return new StringBuilder(String.valueOf(fname)).append(" ").append(lname).toString();
	}
	
	public int getPoints() {
		return points;
	}
	
	public int getRank() {
		return rank;
	}
}
