/*
 * A retailer entry from the discover list, filled by Gson and Serializable so it can travel in
 * bundles. It holds the name, reward text, distance, user count, description, store address,
 * contacts and a card-link flag. The join date string and the address fields are turned into a
 * Date and a RetailerLocation on first access. Both results are cached in fields that carry no
 * JSON mapping.
 */
package org.valvabex.entities;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.valvabex.common.entities.RetailerLocation;
import com.valvabex.common.interfaces.AdapterItemId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscoverItem implements Serializable, AdapterItemId {
    private static final long serialVersionUID = -2919297900614083802L;
    /**
     * One static formatter shared by every instance. It reads year-month-day followed by 24-hour
     * time with seconds, in the device's default time zone.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SerializedName("retailer_id")
    private int retailerId;

    @SerializedName("retailer_name")
    private String retailerName;

    @SerializedName("secondary_name")
    private String retailerSName;

    @SerializedName("joining_reward")
    private String joinReward;

    @SerializedName("distance")
    private float distance;

    @SerializedName("number_of_users")
    private int userCount;

    @SerializedName("business_join_date")
    private String joinDate;

    @SerializedName("company_desc")
    private String description;

    @SerializedName("card_link")
    private int cardLink;

    @SerializedName("store_name")
    private String locationName;
    @SerializedName("street")
    private String locationStreet;
    @SerializedName("city")
    private String locationCity;
    @SerializedName("state")
    private String state;
    @SerializedName("code")
    private String zip;
    @SerializedName("country")
    private String country;
    @SerializedName("phone_no")
    private String phone;
    @SerializedName("store_id")
    private int storeId;
    
    @SerializedName("twitter_account")
    private String twitterAccount;
    
    @SerializedName("email")
    private String email;
    
    /**
     * These two fields are caches, filled lazily by getLocation and getJoinDate rather than from
     * JSON.
     */
    private RetailerLocation location;
    private Date joiningDate;

    private static final String TAG = "DiscoverItem";

    @Override
    public int getId() {
        return retailerId;
    }

    public String getName() {
        return retailerName;
    }

    public String getJoiningReward() {
        return joinReward;
    }

    public float getDistance() {
        return distance;
    }

    public int getNumberOfUsers() {
        return userCount;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondaryName() {
        return retailerSName;
    }

    public Date getJoinDate() {
        // Parses only while the cache is empty and the string is non-empty. A ParseException is
        // logged and null is returned, and since the cache stays null, the next call tries again.
        if(joiningDate == null && !TextUtils.isEmpty(joinDate)) {
            try {
                joiningDate = dateFormatter.parse(joinDate);
            } catch (ParseException e) {
                Log.e(TAG, "Exception parsing date: " + joinDate + ". Error:" + e, e);
            }
        }
        return joiningDate;
    }

    public RetailerLocation getLocation() {
        if(location == null) {
            // Built once from the store and address fields; later calls return the same instance.
            location = new RetailerLocation(locationName, storeId, locationStreet, locationCity, state, zip, country, phone);
        }
        return location;
    }
    
    public boolean isCardLinkRetailer() {
    	return cardLink == 1;
    }
}
