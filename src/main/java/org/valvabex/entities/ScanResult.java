/*
 * Holds the Gson-mapped reply to a scan: success text, failure message, retailer identity, one
 * reward-points entry and five lists of reward rows. isSuccess needs success text to be present
 * and no failure message. adapterDetailList merges the five lists into one list and tags each row
 * with its kind.
 */
package org.valvabex.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScanResult implements Serializable {

	private static final long serialVersionUID = -1126526132237651510L;

	/**
	 * Success text. isSuccess treats a null or empty value as failure.
	 */
	@SerializedName("success")
	private String msg;
	
	@SerializedName("reward_points")
	private ScanResultDetail pointDetails;
	
	@SerializedName("purchase")
	private ArrayList<ScanResultDetail> purchaseDetails;
	
	@SerializedName("joining")
	private ArrayList<ScanResultDetail> joiningDetails;
	
	@SerializedName("birthday")
	private ArrayList<ScanResultDetail> birthdayDetails;
	
	@SerializedName("bonus")
	private ArrayList<ScanResultDetail> bonusDetails;
	
	@SerializedName("instant")
	private ArrayList<ScanResultDetail> instantDetails;
	
	/**
	 * Starts as null, so a reply without "message" leaves it null and does not block success.
	 */
	@SerializedName("message")
	private String failMessage = null;
	
	@SerializedName("retailer_id")
	private int retailerId;
	
	@SerializedName("retailer_name")
	private String retailerName;
	
	@SerializedName("secondary_name")
	private String retailerSecondary;
	
	public String getRetailerName() {
		return this.retailerName;
	}
	
	public String getSecondaryName() {
		return this.retailerSecondary;
	}
	
	public ScanResultDetail getPointDetails() {
		return this.pointDetails;
	}
	
	public List<ScanResultDetail> getPurchaseDetails() {
		return this.purchaseDetails;
	}
	
	public List<ScanResultDetail> getJoiningDetails() {
		return this.joiningDetails;
	}
	
	public List<ScanResultDetail> getBirthdayDetails() {
		return this.birthdayDetails;
	}
	
	public List<ScanResultDetail> getBonusDetails() {
		return this.bonusDetails;
	}
	
	public List<ScanResultDetail> getInstantDetails() {
		return this.instantDetails;
	}
	
	public String getMessage() {
		return this.msg;
	}

	/**
	 * Example: success "ok" with no message gives true. Success "ok" with message "expired" gives
	 * false, and so does an empty success text.
	 */
	public boolean isSuccess(){
		return (TextUtils.isEmpty(this.msg) == false) && (TextUtils.isEmpty(this.failMessage));
	}
	
	public String getFailMessage(){
		return this.failMessage;
	}
	
	public int getRetailerId() {
		return this.retailerId;
	}
	
	/**
	 * Rows come in a fixed order: purchase, joining, birthday, bonus, instant. A null or empty
	 * list adds no rows. Each call builds a new list, for example two purchase rows and one bonus
	 * row give Purchase, Purchase, Bonus.
	 */
	public List<ScanResultDetail> adapterDetailList(){
		ArrayList<ScanResultDetail> ret = new ArrayList<ScanResultDetail>();
		//Purchase details
		if(this.purchaseDetails != null && this.purchaseDetails.size() > 0){
			for(ScanResultDetail d : this.purchaseDetails){
				// The type is set on the stored detail object itself, so the same object in the
				// getter's list carries the tag too.
				d.type = ScanResultDetailType.Purchase;
				ret.add(d);
			}
		}
		//Joining rewards
		if(this.joiningDetails != null && this.joiningDetails.size() > 0){
			for(ScanResultDetail d : this.joiningDetails){
				d.type = ScanResultDetailType.Joining;
				ret.add(d);
			}
		}
		//Birthday details
		if(this.birthdayDetails != null && this.birthdayDetails.size() > 0){
			for(ScanResultDetail d : this.birthdayDetails){
				d.type = ScanResultDetailType.Birthday;
				ret.add(d);
			}
		}
		//Bonus details
		if(this.bonusDetails != null && this.bonusDetails.size() > 0){
			for(ScanResultDetail d : this.bonusDetails){
				d.type = ScanResultDetailType.Bonus;
				ret.add(d);
			}
		}
		//Instant details
		if(this.instantDetails != null && this.instantDetails.size() > 0){
			for(ScanResultDetail d : this.instantDetails){
				d.type = ScanResultDetailType.Instant;
				ret.add(d);
			}
		}
		return ret;
	}
}
