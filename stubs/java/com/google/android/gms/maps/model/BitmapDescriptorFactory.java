// Stand-in for Google Play services' BitmapDescriptorFactory, which no registry serves: the map
// stand-in draws no marker images (see BitmapDescriptor).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_GREEN = 120.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
