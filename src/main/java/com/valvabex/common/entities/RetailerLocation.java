/*
 * Holds one store's details exactly as given to the constructor. Afterwards only the position can
 * change, through setLatLon, and every getter returns the stored value unchanged.
 */
package com.valvabex.common.entities;

import java.io.Serializable;

/**
 * One store of a retailer: its address, phone and position. It travels inside BusinessInfo and
 * DiscoverItem, so it is Serializable too.
 */
public class RetailerLocation implements Serializable {
	/**
	 * Fixed so that copies serialized inside BusinessInfo or DiscoverItem still read back after
	 * the class is rebuilt. Changing the fields without care can break that.
	 */
	private static final long serialVersionUID = 4109231651871953271L;

	private String name;
	private int storeId;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String phone;
	/**
	 * Both stay 0.0 until setLatLon is called, so a store with no position set reads as 0,0.
	 */
	private double lat;
	private double lon;

	public RetailerLocation(String name, int storeId, String street, String city, String state, String zip, String country, String phone) {
		this.name = name;
		this.storeId = storeId;
		this.street = street;
		this.city = city;
		this.state = state;
		this.zip = zip;
		this.country = country;
		this.phone = phone;
	}

	/**
	 * Sets both coordinates in one call, exactly as given; no range check is made on either value.
	 */
	public void setLatLon(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	/**
	 * The street part of the address.
	 */
	public String getAddress() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}
}
