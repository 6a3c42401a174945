// Stand-in for Google Play services' GooglePlayServicesUtil, which no registry serves. The map
// stand-in in com.google.android.gms.maps is always there, so the services count as available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always success here, unlike Google's, which checks the installed services on the device.
		return ConnectionResult.SUCCESS;
	}
}
