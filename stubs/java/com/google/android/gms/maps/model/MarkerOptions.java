// Stand-in for Google Play services' MarkerOptions, which no registry serves. The map stand-in lists
// markers by title and draws nothing, so only the title is kept.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	String title;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}
}
