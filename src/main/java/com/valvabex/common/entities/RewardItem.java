/*
 * Gson-mapped reward the user holds: ids, name, image, terms, a reward flag and an expiry string
 * that getExpireDate parses lazily into a Date. getId returns rewardId, not rowId, as the adapter
 * id.
 */
package com.valvabex.common.entities;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.valvabex.common.interfaces.AdapterItemId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardItem implements Serializable, AdapterItemId {

    private static final long serialVersionUID = -2829840727017730143L;

    /**
     * Expiry strings must match this pattern, with a 24-hour clock and seconds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SerializedName("row_id")
    private int rowId;

    @SerializedName("reward_id")
    private int rewardId;

    @SerializedName("reward_name")
    private String name;

    @SerializedName("retailer_id")
    private int retailerId;

    @SerializedName("reward_image")
    private String imageUrl;

    @SerializedName("terms")
    private String terms;

    @SerializedName("expire_date")
    private String expire;

    @SerializedName("is_reward")
    private int isReward;

    /**
     * Cache for getExpireDate; stays null while parsing fails, so each later call retries.
     */
    private Date expireDate = null;

    public String retailerName;

    public String getRewardName(){ return name; }
    public String getImageUrl(){ return imageUrl; }

    public String getTerms() { return terms; }

    public int getId(){ return rewardId; }

    public int getRetailerId(){ return retailerId; }

    public int getRowId(){ return rowId; }

    public String getExpires(){
        return expire;
    }

    /**
     * Parses expire on the first call and keeps the result; on a ParseException it logs and
     * returns null, and the next call tries again.
     */
    public Date getExpireDate(){
        if( expireDate == null ){
            try {
                expireDate = dateFormat.parse(expire);
            }
            catch(ParseException e){
                Log.e("RewardItem", "Exception parsing date: ".concat(expire).concat(" Error: ").concat("" + e), e);
            }
        }
        return expireDate;
    }

    /**
     * Only 1 counts as true; 0 or any other value gives false.
     */
    public boolean isReward(){
        return isReward == 1;
    }
}
