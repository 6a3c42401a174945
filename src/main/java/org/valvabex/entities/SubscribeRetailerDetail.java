/*
 * Holds one retailer program's title, program name and point entries from a Gson reply. It sums
 * those entries' points as a number or as text.
 */
package org.valvabex.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscribeRetailerDetail implements Serializable {

	private static final long serialVersionUID = 4664447386345200341L;

	@SerializedName("title")
	private String title;
	
	@SerializedName("program_name")
	private String programName;
	
	@SerializedName("points")
	private ArrayList<SubscribeRetailerDetailPoints> points;

	public String getTitle(){
		return this.title;
	}
	
	public String getProgramName(){
		return this.programName;
	}
	
	public List<SubscribeRetailerDetailPoints> getPointDetails(){
		return this.points;
	}
	
	/**
	 * Sums each entry's value, and a null or empty list gives 0. An entry without points text
	 * counts 0. Example: points "5" and "10" give 15.
	 */
	public int getTotalPointsVal(){
		int ret = 0;
		if(this.points != null && this.points.size() > 0){
			for(SubscribeRetailerDetailPoints p : this.points){
				// Entries with empty text are skipped, because getPointsVal would return -1 for
				// them and lower the total.
				if(TextUtils.isEmpty(p.getPoints()) == false){
					ret += p.getPointsVal();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the sum as decimal text, so 15 gives "15". SubscribeRetailerResult uses it as the
	 * points of each Bonus row.
	 */
	public String getTotalPoints(){
		return Integer.toString(this.getTotalPointsVal());
	}

}
