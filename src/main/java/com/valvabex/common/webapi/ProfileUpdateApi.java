/*
 * Sends profile edits by POST to the edit-profile URL, putting only the non-empty profile fields
 * into the body alongside the login, location and retailer tokens.
 */
package com.valvabex.common.webapi;

import android.text.TextUtils;

import com.valvabex.common.entities.UserProfile;

public class ProfileUpdateApi extends ProfileApiBase {
	public ProfileUpdateApi(UserProfile up) {
		super(up);
		// Replaces the profile URL set by the base constructor; this must run before makeRequest
		// caches the request, which the constructor guarantees.
		this.changeUrl(BaseApiUrl.get().editProfileApi());
	}
		
	@Override
	public String method() {
		return "POST";
	}
		
	@Override
	public BaseApiUrl.MessageBodyEncoder getEntityParamsEncoder() {
		BaseApiUrl.MessageBodyEncoder mbe = super.getEntityParamsEncoder(true);
		// TextUtils.isEmpty is true for both null and "", so blank fields are left out of the body
		// rather than sent empty.
		if(!TextUtils.isEmpty(profile.email)) mbe.addParams(EmailToken, profile.email);
		if(!TextUtils.isEmpty(profile.dob)) mbe.addParams(DobToken, profile.dob);
		if(!TextUtils.isEmpty(profile.fName)) mbe.addParams(FirstNameToken, profile.fName);
		if(!TextUtils.isEmpty(profile.lName)) mbe.addParams(LastNameToken, profile.lName);
		if(!TextUtils.isEmpty(profile.gender)) mbe.addParams(GenderToken, profile.gender);
		if(!TextUtils.isEmpty(profile.zip)) mbe.addParams(ZipToken, profile.zip);
		if(!TextUtils.isEmpty(profile.country)) mbe.addParams(CountryToken, profile.country);
		if(!TextUtils.isEmpty(profile.state)) mbe.addParams(StateToken, profile.state);
		if(!TextUtils.isEmpty(profile.city)) mbe.addParams(CityToken, profile.city);
		if(!TextUtils.isEmpty(profile.address)) mbe.addParams(AddressToken, profile.address);
		if(!TextUtils.isEmpty(profile.twitter)) mbe.addParams(TwitterToken, profile.twitter);
		if(!TextUtils.isEmpty(profile.phone)) mbe.addParams(PhoneToken, profile.phone);
		return mbe;
	}
	
}
