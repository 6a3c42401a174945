/*
 * Wraps an array of share rewards as a fixed-size list backed by that array.
 */
package com.valvabex.common.entities;

import java.util.Arrays;
import java.util.List;

public class ShareRewardsResult {

    private List<ShareReward> rewards;

    public ShareRewardsResult(ShareReward[] items){

        rewards = Arrays.asList(items);
    }

    public List<ShareReward> getRewards(){ return rewards; }
}
