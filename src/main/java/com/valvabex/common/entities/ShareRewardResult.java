/*
 * Share outcome built from a raw server string: only "true", in any letter case, gives success;
 * null or any other text gives false.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

public class ShareRewardResult {

    @SerializedName("success")
    private boolean success;

    public ShareRewardResult(String result){
        success = "true".equalsIgnoreCase(result);
    }

    public boolean success(){
        return success;
    }
}
