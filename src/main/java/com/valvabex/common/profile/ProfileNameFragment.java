/*
 * Edits the user's first and last name. onCreateView loads any stored names into two text fields,
 * validate enables the done button only when both are non-empty, and saveData copies them into the
 * shared user profile when valid.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.R;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.settings.SettingFragmentBase;

/**
 * 
 *         Fragment to gather the user's first and last name.
 * 
 */
public class ProfileNameFragment extends SettingFragmentBase {

	private EditText first;
	private EditText last;


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Identifies this screen as the name item, the same id the profile list matches to show
		// the full name.
		settingId = R.id.profile_name_id;
		setDescription(R.string.profile_name_label);
		first = (EditText) rootView.findViewById(R.id.profile_firstname_txt);
		first.addTextChangedListener(tw);
		last = (EditText) rootView.findViewById(R.id.profile_lastname_txt);
		last.addTextChangedListener(tw);
		UserProfile up = getUserProfile();
		if (up.fName != null) {
			first.setText(up.fName);
		}
		if (up.lName != null) {
			last.setText(up.lName);
		}

		// Runs once after prefilling so the done button already reflects the stored names; for
		// example, a profile with only fName set leaves it disabled.
		validate();
		return rootView;
	}


	/**
	 * Validate makes sure that the user has provided both a first and last
	 * name. This could be more refined if needed.
	 */
	public boolean validate() {
		boolean ret = false;
		// Only length is checked, so a name made of a single space counts as given.
		if (first.getText().length() > 0 && last.getText().length() > 0) {
			ret = true;
		}
		enableDoneButton(ret);
		return ret;
	}

	@Override
	public int getLayoutId() {
		return R.layout.profile_name_fragment;
	}


	@Override
	public boolean saveData() {
		boolean ret = true;
		// On failure the profile keeps its previous names and false is returned.
		if (validate()) {
			getUserProfile().fName = first.getText().toString();
			getUserProfile().lName = last.getText().toString();
		} else {
			ret = false;
		}

		return ret;
	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}

}
