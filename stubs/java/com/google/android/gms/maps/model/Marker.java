// Stand-in for Google Play services' Marker, which no registry serves: a marker the map stand-in
// keeps, with its id and title.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;
	private final String title;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.title = options.title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
