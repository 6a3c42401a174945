/*
 * Home screen fragment that inflates the home layout into the inherited rootView and reports a
 * fixed subtitle.
 */
package org.valvabex.mainscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvabex.common.fragment.ValvabexFragment;

import org.valvabex.R;

public class HomeFragment extends ValvabexFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the view to the container.
		rootView = inflater.inflate(R.layout.home_screen_layout, container, false);
		
		
		return rootView;
	}
	
	@Override
	public String getScreenSubtitle() {
		return "HOME";
	}
}
