/*
 * Gson-mapped store response pairing the offered rewards, read from "prizes", with the user's
 * available points; getItems returns the list itself.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardStoreResult implements Serializable  {

    private static final long serialVersionUID = 1287541140375627305L;

    @SerializedName("prizes")
    private ArrayList<RewardStoreItem> rewards;

    @SerializedName("available_points")
    private int avaialblePoints;

    public int getPoint(){ return avaialblePoints; }

    public ArrayList<RewardStoreItem> getItems(){ return rewards; }

}
