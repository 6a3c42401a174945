/*
 * Gson target for a retailer's home data. It holds the primary and secondary names, the category
 * list, cost and star ratings, the user's points with their label, and a card-link flag. Every
 * field is exposed through a getter.
 */
package org.valvabex.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BusinessHome {
    @SerializedName("retailer_name")
    private String name;

    @SerializedName("retailer_secondary_name")
    private String name2;

    @SerializedName("retailer_category")
    private ArrayList<String> categories;

    @SerializedName("retailer_cost_rating")
    private String costRating;

    @SerializedName("retailer_star_rating")
	private double rating;

    @SerializedName("user_points")
	private int points;

    @SerializedName("points_string")
	private String pointsLabel;
    
    /**
     * Stored as an int; isCardLinkRetailer treats only 1 as true, so 0, a missing field or any
     * other number reads as false.
     */
    @SerializedName("card_link")
    private int cardLink;

    public String getName() {
        return name;
    }

    public String get2ndName() {
        return name2;
    }

    /**
     * Returns the deserialized list itself, typed as List, with no copy.
     */
    public List<String> getCategories() {
        return categories;
    }

    public String getCostRating() {
        return costRating;
    }

    public double getRating() {
        return rating;
    }

    public int getPoints() {
        return points;
    }

    public String getPointsLabel() {
        return pointsLabel;
    }
    
    public boolean isCardLinkRetailer() {
    	return cardLink == 1;
    }
}
