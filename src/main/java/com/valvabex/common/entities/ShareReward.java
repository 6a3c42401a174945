/*
 * Gson-mapped earned reward that can be shared to Facebook or Twitter. The redeem time string is
 * parsed lazily into a Date and reformatted as month/day/year for display. Whether a share is
 * still allowed combines the server flags fb_shared and tw_shared with local flags that the
 * sharedXSuccess methods set, so a successful share counts at once without reloading the data.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareReward implements Serializable {

    private static final long serialVersionUID = -607929620300772496L;

    /**
     * Input pattern for redeem_time; display drops the time of day and puts the month first.
     */
    private static final SimpleDateFormat parse = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat display = new SimpleDateFormat("MM/dd/yyyy");

    @SerializedName("retailer_id")
    private int retailerId;
    @SerializedName("secondary_name")
    public String secondaryName;
    @SerializedName("retailer_name")
    public String retailerName;
    @SerializedName("reward_program_id")
    private int programId;
    @SerializedName("reward_id")
    private int rewardId;
    @SerializedName("row_id")
    private int rewardRowId;
    @SerializedName("reward_name")
    private String rewardName;
    @SerializedName("reward_description")
    private String rewardDescription;
    @SerializedName("redeem_time")
    private String redeemDateString;
    @SerializedName("fb_shared")
    private int fbShared;
    @SerializedName("tw_shared")
    private int twShared;

    /**
     * Lazy cache of redeemDateString; null until parsed, and stays null on empty or unparseable
     * input.
     */
    private Date redeemDate;

    /**
     * Local flags set only by sharedFacebookSuccess and sharedTwitterSuccess; they start false on
     * every new object.
     */
    private boolean didShareFacebook = false;
    private boolean didShareTwitter = false;

    public int getRetailerId(){ return retailerId; }
    public int getRewardId(){ return rewardId; }
    public int getRewardRowId(){ return rewardRowId; }
    public String getRewardName(){ return rewardName; }
    public String getRewardDesc(){ return rewardDescription; }

    public Date getEarnedDate(){
        // Skips parsing when the string is null or empty; a ParseException leaves redeemDate null
        // so a later call tries again.
        if( redeemDate == null && !TextUtils.isEmpty(redeemDateString) ){
            try {
                redeemDate = parse.parse(redeemDateString);
            }
            catch (ParseException e){
                e.printStackTrace();
            }
        }
        return redeemDate;
    }

    /**
     * Returns an empty string, never null, when no date can be parsed.
     */
    public String getEarnDisplayDate(){
        String ret = "";
        Date d = getEarnedDate();
        if( d != null ){
            ret = display.format(d);
        }
        return ret;
    }

    /**
     * Allowed only if the server reports 0 and no share succeeded locally; any other server value,
     * such as 1, blocks it.
     */
    public boolean canShareFacebook(){ return fbShared == 0 && !didShareFacebook; }

    public boolean canShareTwitter(){ return twShared == 0 && !didShareTwitter; }

    public void sharedTwitterSuccess(){ didShareTwitter = true; }

    public void sharedFacebookSuccess(){ didShareFacebook = true; }
}
