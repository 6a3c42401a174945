/*
 * Gson-mapped entry of the user's activity history: description, points, dollar amount, store
 * address and time, all kept as the strings from JSON. Conversions happen on demand: getTimestamp
 * parses and caches the time, getActivityDate formats it for display, getAmountFloat parses and
 * caches the amount, and getPointsInt parses points on every call. getTimestamp and getAmountFloat
 * catch parse errors and return null or -1.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserActivity {


    /**
     * Gates the error logging and crash reports in the parse catch blocks; parsing itself runs
     * either way.
     */
    private static final boolean debug = true;
    private static final String tag = "UserActivity";

    @SerializedName("time")
    private String time;
    @SerializedName("points")
    private String points;

    @SerializedName("amount")
    private String dollars;
    @SerializedName("activity")
    private String activity;

    @SerializedName("store_name")
    private  String storeName;

    @SerializedName("street")
    private String street;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("code")
    private String zip;
    @SerializedName("country")
    private String country;

    /**
     * -1 marks not parsed yet for getAmountFloat; an actual amount of -1 is parsed again on each
     * call, with the same result.
     */
    private float amountVal = -1;
    private Date timestamp;

    private static final SimpleDateFormat parseTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Display pattern: abbreviated weekday and month, then 12-hour time with AM or PM.
     */
    private static final SimpleDateFormat formatTime = new SimpleDateFormat("EEE, MMM d yyyy hh:mm a");

    public String getDescription(){ return activity; }
    public int getPointsInt(){
        // Returns -1 for null, empty or non-digit text, so "12" gives 12 but "-5" or "1.5" gives
        // -1, since the sign and the dot are not digits.
        return !TextUtils.isEmpty(points) && TextUtils.isDigitsOnly(points) ? Integer.parseInt(points) : -1; }
    /**
     * Falls back to "0" only for null; an empty string is returned as is.
     */
    public String getPoints(){ return points != null ? points : "0"; }
    public String getAmount(){ return dollars; }
    public String getStoreName(){ return storeName; }
    public String getStreet(){ return street; }
    public String getCity(){ return city; }
    public String getState(){ return state; }
    public String getZip(){ return zip; }
    public String getCountry(){ return country; }
    public Date getTimestamp(){
        // Parses once and caches; an empty time or a parse failure leaves timestamp null, so the
        // next call tries again.
        if( timestamp == null && !TextUtils.isEmpty(time) ){
            try {
                timestamp = parseTime.parse(time);
            } catch (ParseException e){
                if( debug ){
                    Log.e(tag, "Exception parsing time value : ".concat(time).concat(". Error: ").concat("" + e), e);
                    Crashlytics.log("Exception parsing time value : ".concat(time));
                    Crashlytics.logException(e);
                }
            }
        }
        return timestamp;
    }

    public String getActivityDate(){
        // Returned when no timestamp can be parsed.
        String ret = "unknown";
        Date t = getTimestamp();
        if( t != null ){
            ret = formatTime.format(t);
        }
        return ret;
    }

    public float getAmountFloat(){
        // Parses only while amountVal is still -1, e.g. "12.50" gives 12.5; an empty amount or a
        // NumberFormatException leaves -1 as the result.
        if( amountVal == -1 && !TextUtils.isEmpty(dollars) ){
            try {
                amountVal = Float.parseFloat(dollars);
            }
            catch (NumberFormatException e){
                if( debug ){
                    Log.e(tag, "Exception parsing dollar value: ".concat(dollars).concat(". Error: ").concat("" + e), e);
                }
            }
        }
        return amountVal;
    }

}
