// Stand-in for Google Play services' GoogleMap, which no registry serves. Nothing is drawn: the map
// keeps the markers it is given and lists them, one row each, in its fragment's view. A row shows
// the view the InfoWindowAdapter gives for its marker (else the marker's title), and a click on a
// row is that marker's info-window click.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final ViewGroup rows;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter adapter;
	private OnInfoWindowClickListener clickListener;

	GoogleMap(ViewGroup rows) {
		this.rows = rows;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
		showRows();
	}

	private void showRows() {
		rows.removeAllViews();
		for (Marker m : markers) {
			addRow(m);
		}
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.clickListener = listener;
	}

	/** A list has one look, so the type is accepted and changes nothing. */
	public void setMapType(int type) {
	}

	/** Nothing is drawn, so there is no camera to move. */
	public void moveCamera(CameraUpdate update) {
	}

	/** Drops every marker and its row. */
	public void clear() {
		markers.clear();
		rows.removeAllViews();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker("m" + markers.size(), options);
		markers.add(m);
		// As on a map, an info window is asked for once it shows, after the caller has kept the marker.
		rows.post(new Runnable() {
			@Override
			public void run() {
				showRows();
			}
		});
		return m;
	}

	private void addRow(final Marker marker) {
		View row = null;
		if (adapter != null) {
			row = adapter.getInfoWindow(marker);
			if (row == null) {
				row = adapter.getInfoContents(marker);
			}
		}
		// With no adapter view a row shows only the title, where Google's default info window
		// shows the title and the snippet.
		if (row == null) {
			TextView title = new TextView(rows.getContext());
			title.setText(marker.getTitle());
			row = title;
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onInfoWindowClick(marker);
				}
			}
		});
		rows.addView(row);
	}
}
