/*
 * Gson-mapped result holding only the reward code read from the JSON "code" field; Serializable
 * with a fixed serialVersionUID.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemReward implements Serializable {

    private static final long serialVersionUID = -4632423045372806860L;

    @SerializedName("code")
    private String rewardCode;

    public String getRewardCode(){ return rewardCode; }
}
