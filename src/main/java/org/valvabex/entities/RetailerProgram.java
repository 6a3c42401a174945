/*
 * Gson fills the two private fields from the program_id and points keys. The class has no setters
 * and exposes the values only through its getters.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One loyalty program of a dashboard retailer, read from JSON, with the user's points in it.
 */
public class RetailerProgram {
	@SerializedName("program_id")
	private int id;

	@SerializedName("points")
	private int points;

	public int getId() {
		return id;
	}

	public int getPoints() {
		return points;
	}
}
