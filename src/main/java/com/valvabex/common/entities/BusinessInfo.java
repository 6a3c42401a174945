/*
 * Serializable Gson holder for a store's address, contact details, description, coordinates,
 * card-link flag and image list. getLocation turns the address fields and coordinates into a
 * RetailerLocation on its first call and hands back that same object afterwards. The other getters
 * return the parsed values unchanged.
 */
package com.valvabex.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessInfo implements Serializable {
	private static final long serialVersionUID = 2425510068081077216L;

	@SerializedName("street")
	private String address;
	@SerializedName("city") 
	private String city;
	@SerializedName("state") 
	private String state;
	@SerializedName("code") 
	private String zip;
	@SerializedName("country") 
	private String country;
	@SerializedName("email") 
	private String email;
	@SerializedName("phone_no") 
	private String phone;
	@SerializedName("company_desc") 
	private String description;
	@SerializedName("twitter_account") 
	private String twitter;
	@SerializedName("store_id") 
	private int storeId;
	@SerializedName("store_name") 
	private String storeName;
	@SerializedName("lat") 
	private float lat;
	@SerializedName("lon") 
	private float lon;
	@SerializedName("card_link") 
	private int cardLink;
	@SerializedName("images") 
	private ArrayList<String> imageUrls; 
	
	/**
	 * Stays null until the first getLocation call fills it.
	 */
	private RetailerLocation location = null;
	
	public String getStoreName() {
		return storeName;
	}

	public int getStoreId() {
		return storeId;
	}
	
	/**
	 * The first call builds the location from the store name and id, street, city, state, zip,
	 * country and phone, then adds lat/lon. Later calls return that cached instance without
	 * rebuilding it.
	 */
	public RetailerLocation getLocation() {
		if (location == null) {
			location = new RetailerLocation(storeName, storeId, address, city, state, zip, country, phone);
			location.setLatLon(lat, lon);
		}
		
		return location;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getTwitterAcct() {
		return twitter;
	}
	
	/**
	 * Counts the parsed image URLs and gives 0 when the JSON had no "images" array.
	 */
	public int getSwipeImgCount() {
		return imageUrls != null ? imageUrls.size() : 0;
	}
	
	public List<String> getImageUrls() {
		return imageUrls;
	}
	
	/**
	 * card_link arrives as an integer flag. Only the value 1 counts as true, so 0, 2 or a missing
	 * field give false.
	 */
	public boolean isCardLinkLocation() {
		return cardLink == 1;
	}
}
