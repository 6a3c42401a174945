/*
 * User profile exchanged as JSON, with name, contact, address, gender and birthday. Gender and
 * birthday are held twice: as strings (gender, dob) for serialization and as parsed values
 * (genderVal, birthday) derived from them. Getters fill the parsed values from the strings on
 * demand and setters update both, so isMinimumComplete calls getDOB and getGender first to bring
 * the parsed values in line before checking the required fields.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserProfile implements Serializable {

    private static final long serialVersionUID = -2592217065985352224L;

    /**
     * Stored and display format for dob; facebookParse reads month/day/year text, which
     * setFacebookDOB converts into this form.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat facebookParse = new SimpleDateFormat("MM/dd/yyyy");

    @SerializedName("password")
    public String password;
    @SerializedName("passcount")
    public int passcount;
    @SerializedName("fname")
    public String fName;
    @SerializedName("lname")
    public String lName;
    @SerializedName("email")
    public String email;
    @SerializedName("phone_number")
    public String phone;
    @SerializedName("twitter_handle")
    public String twitter;
    /**
     * 1 marks a developer account; any other value, including the default 0, does not.
     */
    @SerializedName("developer")
    private int developer = 0;

    public String address;
    public String zip;
    public String city;
    public String state;
    public String country;

    public String gender;
    public String dob;

    /**
     * Parsed caches; NotSpecified and null mean not derived yet, and getGender and getDOB refill
     * them from gender and dob.
     */
    private UserProfileGender genderVal = UserProfileGender.NotSpecified;
    private Date birthday = null;

    public UserProfile() {
    }

    /**
     * Requires email, first and last name, a gender of Male or Female, dob, zip and country to be
     * non-null; empty strings still pass, and dob is checked as a string, so an unparseable dob
     * still counts.
     */
    public boolean isMinimumComplete(){
        getDOB();
        getGender();
        return email != null && fName != null && lName != null && genderVal != UserProfileGender.NotSpecified
                && dob != null && zip != null && country != null;
    }

    public Date getDOB(){
        // Parses dob once; on a ParseException it logs and reports, birthday stays null and the
        // next call retries.
        if( birthday == null && dob != null ){
            try {
                birthday = dateFormatter.parse(dob);
            } catch (ParseException e){
                Log.e("UserProfile", "Exception formatting birthday. Error: ".concat("" + e) + e);
                Crashlytics.logException(e);
            }
        }
        return birthday;
    }

    /**
     * Goes through the parsed Date, so an unparseable dob gives an empty string rather than the
     * raw text.
     */
    public String getDOBDisplay(){
        String ret = "";
        Date d = getDOB();
        if( d != null ){
            ret = dateFormatter.format(d);
        }
        return ret;
    }

    /**
     * Keeps both forms in step; date must be non-null, since it is formatted right away.
     */
    public void setDOB(Date date){
        birthday = date;
        dob = dateFormatter.format(date);
    }

    /**
     * Converts month/day/year text into both the Date and the yyyy-MM-dd dob string. Null or empty
     * input changes nothing; a failure is logged and reported, and both fields keep their old
     * values.
     */
    public void setFacebookDOB(String s){
        try {
            if( !TextUtils.isEmpty(s) ) {
                birthday = facebookParse.parse(s);
                dob = dateFormatter.format(birthday);
            }
        } catch (ParseException pe){
            Log.e("UserProfile", "Exception formatting birthday from facebook. Error: ".concat("" + pe), pe);
            Crashlytics.log("Exception formatting birthday (".concat(s).concat(") from facebook. Error: ").concat("" + pe));
            Crashlytics.logException(pe);
        } catch (Exception e){
            Log.e("UserProfile", "Exception formatting birthday from facebook. Error: ".concat("" + e), e);
            Crashlytics.log("Exception formatting birthday (".concat(s).concat(") from facebook. Error: ").concat("" + e));
            Crashlytics.logException(e);
        }
    }

    /**
     * Derives the value only while it is NotSpecified, testing for an uppercase "M" anywhere first
     * and then "F": "M" or "Male" gives Male, "F" or "Female" gives Female, and lowercase "m"
     * stays NotSpecified. Once set, later changes to the gender string are not picked up.
     */
    public UserProfileGender getGender(){
        if( genderVal == UserProfileGender.NotSpecified ){
            if( !TextUtils.isEmpty(gender) ) {
                if (gender.contains("M")) {
                    genderVal = UserProfileGender.Male;
                } else if (gender.contains("F")) {
                    genderVal = UserProfileGender.Female;
                }
            }
        }
        return genderVal;
    }

    /**
     * Writes the first letter of the constant name, so Male gives "M", Female "F" and NotSpecified
     * "N"; "N" reads back as NotSpecified.
     */
    public void setGender(UserProfileGender g){
        genderVal = g;
        gender = g.name().substring(0, 1);
    }

    public boolean isDeveloper() { return developer == 1; }

    /**
     * Returns an empty string for any itemId.
     */
    public String getDetailListDescription(int itemId){
        return "";
    }
}
