package com.valvabex.common.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.settings.SettingFragmentBase;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

import java.util.regex.Pattern;

/**
 * This Zip code profile fragment adds the option to select your country. The
 * zip field will adjust based on that country selection.
 * 
 */
public class ProfileZipFragment extends SettingFragmentBase {

	private Spinner country;
	private EditText zip;
	private String customFont;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		customFont = BaseUtils.getThemeString(getParent(),
				R.attr.screen_text_font);
		CustomFont.changeAllTextViewFonts((ViewGroup) rootView,
				CustomFont.getTypeface(getActivity(), customFont));
		settingId = R.id.profile_zip_id;
		setDescription(R.string.profile_zip_label);
		country = (Spinner) rootView.findViewById(R.id.profile_country_spin);
		zip = (EditText) rootView.findViewById(R.id.profile_zip_txt);
		zip.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Atttempt to uppercase any letters the user typed.
				String change = s.toString();
				// Calling setText here fires this watcher again, but the second pass already sees
				// uppercase text and stops.
				if (!change.equals(change.toUpperCase())) {
					zip.setText(change.toUpperCase());
					// setText puts the cursor at the start, so it is moved back to the end of the
					// typed text.
					zip.setSelection(change.length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Revalidate the field when something changes
				validate();

			}
		});
		zip.setTypeface(CustomFont.getTypeface(getActivity(), customFont));
		// Filling the zip runs validate through the watcher, and with no adapter on the spinner
		// yet no country is selected, so it fails until setupSpinner runs.
		if (getUserProfile() != null && getUserProfile().zip != null) {
			zip.setText(getUserProfile().zip);
		}

		setupSpinner();

		// Rechecks once the country from the profile has been applied to the spinner.
		validate();
		if (wizard) {
			doneButton.setText(R.string.profile_done_btn_lbl);
		}
		return rootView;
	}

	/*
	 * Setup the spinner with all the countries the user can choose from. Then
	 * set the current country based on the user profile.
	 */
	private void setupSpinner() {

		ArrayAdapter<CountryZipModel> adapter = new ArrayAdapter<CountryZipModel>(
				getActivity(), android.R.layout.simple_spinner_item,
				CountryZipModel.getAll(getActivity())) {
			// Both the closed spinner view and each dropdown row get the custom font, because the
			// default layouts would use the system font.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(CustomFont.getTypeface(
						getActivity(), customFont));
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(CustomFont.getTypeface(
						getActivity(), customFont));
				return v;
			}
		};

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		country.setAdapter(adapter);
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				validate();
				// Postal formats that use letters get a capitalized text keyboard and all others a
				// numeric one.
				if (country.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
					CountryZipModel zm = (CountryZipModel) country
							.getSelectedItem();
					zip.setInputType(zm.usesLetters() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
							: InputType.TYPE_CLASS_NUMBER);
					zip.setRawInputType(zm.usesLetters() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
							: InputType.TYPE_CLASS_NUMBER);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				validate();
			}
		});

		// Set the spinner to select the correct country
		CountryZipModel sel = new CountryZipModel();
		// The probe carries only the profile's country code, and getPosition finds a match through
		// equals, returning -1 when no entry matches.
		sel.code = getUserProfile().country;
		country.setSelection(adapter.getPosition(sel));
		country.invalidate();
	}

	/**
	 * This is relatively simple validation. It uses a regex pattern from the
	 * model and then checks that pattern against what the user input.
	 */
	public boolean validate() {

		boolean ret = false;
		// A zip passes only when a country is chosen, the field is not empty and the whole text
		// matches that country's regex, not just a part of it.
		if (country.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			ret = false;
		} else if (zip.getText().length() == 0) {
			ret = false;
		} else {
			// Use the regex provided for each postal code when validating the
			// user looks correct
			CountryZipModel zm = (CountryZipModel) country.getSelectedItem();
			ret = Pattern.matches(zm.regex, zip.getText().toString());
		}
		enableDoneButton(ret);

		return ret;
	}

	@Override
	public int getLayoutId() {
		return R.layout.profile_zip_fragment;
	}

	@Override
	public boolean saveData() {
		boolean ret = false;
		// Zip and country are written together only when valid, so the stored pair always comes
		// from one check.
		if (validate()) {
			ret = true;
			getUserProfile().zip = zip.getText().toString();
			getUserProfile().country = ((CountryZipModel) country
					.getSelectedItem()).code;
		}
		return ret;
	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}

}
