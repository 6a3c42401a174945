/*
 * Gson-mapped reward offered in the store: id, name, image, terms and the points needed, which
 * getPointCost returns; getId gives rewardId for adapters.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;
import com.valvabex.common.interfaces.AdapterItemId;

import java.io.Serializable;

public class RewardStoreItem implements Serializable, AdapterItemId {

    private static final long serialVersionUID = -9214554229948791292L;

    @SerializedName("reward_id")
    private int rewardId;

    @SerializedName("reward_name")
    private String name;

    @SerializedName("reward_image")
    private String imageUrl;

    @SerializedName("required_points")
    private int points;

    @SerializedName("terms")
    private String terms;

    public String getName(){ return name; }

    public int getPointCost(){ return points; }

    public String getImageUrl(){ return imageUrl; }

    public int getId(){ return rewardId; }

    public String getTerms(){ return terms; }
}
