/*
 * Shared base for profile calls: it keeps the profile to send and parses the reply into a
 * UserProfile with Gson.
 */
package com.valvabex.common.webapi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvabex.common.entities.UserProfile;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public abstract class ProfileApiBase extends MobileApiTask<UserProfile> {
	/**
	 * Body parameter names used by ProfileUpdateApi; PassToken is not among the fields it sends.
	 */
	public static final String EmailToken = "email";
	public static final String DobToken = "dob";
	public static final String FirstNameToken = "fname";
	public static final String LastNameToken = "lname";
	public static final String GenderToken = "gender";
	public static final String ZipToken = "zip";
	public static final String CountryToken = "country";
	public static final String StateToken = "state";
	public static final String CityToken = "city";
	public static final String AddressToken = "address";
	public static final String PassToken = "passcount";
	public static final String TwitterToken = "twitter";
	public static final String PhoneToken = "phone_number";
	
	/**
	 * Null for a plain fetch; ProfileUpdateApi reads its fields while building the body, so it
	 * must be non-null there.
	 */
	protected UserProfile profile;
		
	public ProfileApiBase(UserProfile up) {
		super(BaseApiUrl.get().profileApi());
		profile = up;
	}

	@Override
	public UserProfile getResult() {
		UserProfile ret = null;
		try {
			Gson gson = new Gson();
			// Goes through getResponse, so a wrapped array reply reaches Gson as its raw text.
			String s = getResponse().toString();
			ret = !(gson instanceof Gson)
				? gson.fromJson(s, UserProfile.class)
				: GsonInstrumentation.fromJson(gson,
						s, UserProfile.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
