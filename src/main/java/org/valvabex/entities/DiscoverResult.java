/*
 * Serializable wrapper for the "retailer_list" array of a discover response. It holds the
 * DiscoverItem list set by Gson or by the constructor.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoverResult implements Serializable {
    private static final long serialVersionUID = -3715535953040857802L;

    @SerializedName("retailer_list")
    private final List<DiscoverItem> retailers;

    public DiscoverResult(List<DiscoverItem> retailers) {
        this.retailers = retailers;
    }

    public List<DiscoverItem> getRetailers() {
        return retailers;
    }
}
