// Stand-in for Google Play services' CameraUpdate, which no registry serves: the map stand-in draws
// nothing, so an update carries nothing.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
