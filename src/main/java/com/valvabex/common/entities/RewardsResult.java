/*
 * Wraps an array of rewards as a list.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class RewardsResult {

    @SerializedName("rewards")
    private List<RewardItem> rewards;

    /**
     * Arrays.asList gives a fixed-size list backed by items, so add or remove throws.
     */
    public RewardsResult(RewardItem[] items){
        rewards = Arrays.asList(items);
    }

    public List<RewardItem> getRewards(){ return rewards; }
}
