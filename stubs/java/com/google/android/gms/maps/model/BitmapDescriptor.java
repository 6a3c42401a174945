// Stand-in for Google Play services' BitmapDescriptor, which no registry serves: the map stand-in
// draws no marker images, so a descriptor carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
