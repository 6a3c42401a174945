/*
 * Fetches the user profile by GET, passing no profile to send.
 */
package com.valvabex.common.webapi;

public class ProfileApi extends ProfileApiBase {
	public ProfileApi() {
		super(null);
	}
	
	@Override
	public String method() {
		return "GET";
	}
}
