/*
 * Holds the Gson reply to subscribing to a retailer: its id, a message, a total, joining and
 * birthday reward texts, and per-program point details. The number getters parse the text fields
 * on every call. getAdapterList turns the details and reward texts into typed ScanResultDetail
 * rows, builds them once and keeps them.
 */
package org.valvabex.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscribeRetailerResult implements Serializable {
	
	private static final long serialVersionUID = 1134795626584900475L;

	@SerializedName("retailer_id")
	private String retailerId;
	
	@SerializedName("message")
	private String message;
	
	@SerializedName("total")
	private String totalPoints;
	
	@SerializedName("joining")
	private ArrayList<String> joiningRewards;
	
	@SerializedName("birthday")
	private ArrayList<String> birthdayRewards;
	
	@SerializedName("points")
	private ArrayList<SubscribeRetailerDetail> details;
	
	/**
	 * Filled on the first getAdapterList call. Later calls return that same list even if details
	 * change.
	 */
	private ArrayList<ScanResultDetail> adapterDetails;

	/**
	 * A missing id gives -1. Any other text must parse as an int, or NumberFormatException is
	 * thrown.
	 */
	public int getRetailerId(){
		int ret = -1;
		if(TextUtils.isEmpty(this.retailerId) == false){
			ret = Integer.parseInt(this.retailerId);
		}
		return ret;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getTotalPoints(){
		return this.totalPoints;
	}
	
	/**
	 * Unlike getRetailerId, a missing total gives 0, not -1.
	 */
	public int getTotalPointsVal(){
		int ret = 0;
		if (TextUtils.isEmpty(this.totalPoints) == false){
			ret = Integer.parseInt(this.totalPoints);
		}
		return ret;
	}
	
	/**
	 * Returns false for a missing list and for an empty one.
	 */
	public boolean hasJoiningRewards(){
		return this.joiningRewards != null && this.joiningRewards.size() > 0;
	}
	
	public List<String> getJoiningRewards(){
		return this.joiningRewards;
	}
	
	public boolean hasBirthdayRewards(){
		return this.birthdayRewards != null && this.birthdayRewards.size() > 0;
	}
	
	public List<String> getBirthdayRewards(){
		return this.birthdayRewards;
	}
	
	public List<SubscribeRetailerDetail> getDetails(){
		return this.details;
	}
	
	public List<ScanResultDetail> getAdapterList(){
		
		if (this.adapterDetails == null){
		
			this.adapterDetails = new ArrayList<ScanResultDetail>();
			
			// Row order is one Bonus row per detail with its summed points, then Joining rows,
			// then Birthday rows. Reward rows carry "" as points. Example: two details and one
			// joining reward give three rows. A list the reply leaves out gives no rows.
			if (this.details != null){
				for (SubscribeRetailerDetail srd : this.details){
					// Each detail's points are the sum of its entries, passed as text.
					ScanResultDetail s = new ScanResultDetail(srd.getTitle(), srd.getTotalPoints());
					s.type = ScanResultDetailType.Bonus;
					this.adapterDetails.add(s);
				}
			}
			
			if (hasJoiningRewards()){
				for (String s : this.joiningRewards){
					ScanResultDetail d = new ScanResultDetail(s, "");
					d.type = ScanResultDetailType.Joining;
					this.adapterDetails.add(d);
				}
			}
			
			if (hasBirthdayRewards()){
				for (String s : this.birthdayRewards){
					ScanResultDetail d = new ScanResultDetail(s, "");
					d.type = ScanResultDetailType.Birthday;
					this.adapterDetails.add(d);
				}
			}
		}
		
		return this.adapterDetails;
	}
	
}
