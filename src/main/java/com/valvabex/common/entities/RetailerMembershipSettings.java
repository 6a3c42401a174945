/*
 * Gson-mapped per-retailer preferences for push, news, referrals and location, plus the retailer's
 * names. Each switch is stored as an int and exposed as a boolean, where only 1 counts as on and
 * the setters write 1 or 0. The setters do not touch needSaved; callers mark changed settings with
 * setNeedSaved and read the mark with needSaved.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RetailerMembershipSettings implements Serializable {

    private static final long serialVersionUID = 6849052217007901847L;

    @SerializedName("retailer_id")
    private int retailerId;

    @SerializedName("push")
    private int push;

    @SerializedName("news")
    private int news;

    @SerializedName("referrals")
    private int referrals;

    @SerializedName("location")
    private int location;

    @SerializedName("retailer_name")
    private String name;

    @SerializedName("secondary_name")
    private String sName;

    /**
     * Local change mark, false on a new object; it has no serialized name of its own.
     */
    private boolean needSaved = false;

    public int getRetailerId() {
        return retailerId;
    }

    public boolean isPushOn() {
        // Any value other than 1, such as 2 or -1, reads as off; the other is-methods follow the
        // same rule.
        return push == 1;
    }

    public void setPushOn(boolean on) {
        push = on ? 1 : 0;
    }

    public boolean isNewsOn() {
        return news == 1;
    }

    public void setNewsOn(boolean on) {
        news = on ? 1 : 0;
    }

    public boolean isReferralOn() {
        return referrals == 1;
    }

    public void setRefferralOn(boolean on) {
        referrals = on ? 1 : 0;
    }

    public boolean isLocationOn() {
        return location == 1;
    }

    public void setLocationOn(boolean on) {
        location = on ? 1 : 0;
    }

    public String getRetailerName(){ return name; }

    public String getSecondaryName(){ return sName; }

    public void setNeedSaved(boolean needs){
        needSaved = needs;
    }

    public boolean needSaved(){
        return needSaved;
    }
}
