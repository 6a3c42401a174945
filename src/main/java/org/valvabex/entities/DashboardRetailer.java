/*
 * Gson target for one dashboard retailer: id, name, reward count, its programs, a card-link flag
 * and distance. getId fulfils AdapterItemId, so adapters can use the retailer id as the item id.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;
import com.valvabex.common.interfaces.AdapterItemId;

import java.util.ArrayList;
import java.util.List;

public class DashboardRetailer implements AdapterItemId {
    @SerializedName("retailer_id")
    private int id;

    @SerializedName("retailer_name")
    private String name;

    @SerializedName("reward_count")
    private int rewardCount;

    @SerializedName("program")
    private ArrayList<RetailerProgram> programs;

	@SerializedName("card_link")
	private int cardLink;
	
	@SerializedName("distance")
    private float distance;
	
    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    /**
     * The first program counts as the default; the result is null when the list is missing or
     * empty.
     */
    public RetailerProgram getDefaultProgram() {
        return programs != null && programs.size() > 0 ? programs.get(0) : null;
    }
    
    public List<RetailerProgram> getPrograms() {
    	return programs;
    }
    
    public float getDistance() {
    	return distance;
    }
    
    /**
     * Only a card_link value of 1 returns true.
     */
    public boolean isCardLinkRetailer() {
    	return cardLink == 1;
    }

    @Override
    public String toString() {
        // Example: id 7, name "Cafe" and 3 rewards give "[7] Cafe rewards: 3".
        return "[" + this.id + "] " + this.name + " rewards: " +this.rewardCount;
    }
}
