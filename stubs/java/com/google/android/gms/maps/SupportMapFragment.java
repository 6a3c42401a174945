// Stand-in for Google Play services' SupportMapFragment, which no registry serves. A map renderer is
// not rebuilt: its view is a plain vertical list with one row per marker (see GoogleMap).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(rows);
		map = new GoogleMap(rows);
		return scroll;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	/**
	 * The map of the current view; null while the fragment has no view.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
