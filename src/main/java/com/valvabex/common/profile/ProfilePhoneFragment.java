/*
 * Edits the user's phone number in a masked field. The stored number is prefilled, and validate
 * accepts only 12-character values in a few digit-group formats and toggles the done button.
 * saveData writes the text to the profile only when it validates.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.sapereaude.maskedEditText.MaskedEditText;

import com.valvabex.common.R;
import com.valvabex.common.settings.SettingFragmentBase;

public class ProfilePhoneFragment extends SettingFragmentBase {
	MaskedEditText phone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		settingId = R.id.profile_phone_id;
		setDescription(R.string.profile_phone_label);
		phone = (MaskedEditText) rootView
				.findViewById(R.id.profile_phone_number_txt);
		phone.addTextChangedListener(tw);
		// An empty or null stored phone leaves the field as the layout defines it.
		if (!TextUtils.isEmpty(getUserProfile().phone)) {
			phone.setText(getUserProfile().phone);
		}
		
		// Sets the done button state for the prefilled value before any typing.
		validate();
		return rootView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.profile_phone_number_fragment;
	}

	@Override
	public boolean saveData() {
		boolean ret = true;
		// An invalid number leaves the stored phone unchanged and returns false.
		if (validate()) {
			getUserProfile().phone = phone.getText().toString();
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Handle validation of the phone number. 
	 * 
	 */
	@Override
	public boolean validate() {
		boolean ret = false;;
		// For example, 585.555.8888 is 12 characters and matches the 3-3-4 digit pattern with a
		// dot, dash or whitespace separator, so it is accepted.
		String val = phone.getText().toString();
		
		// Only values 12 characters long are accepted
		
		if (val.length() != 12) {
			ret = false;
		} else if (val.matches("\\d{10}")) {
			// Numbers in 10 digit format such as 8085558888
			ret = true;
		}else if (val.matches("\\d{3}[-\\.\\s]\\d{3}[-\\.\\s]\\d{4}")) {
			// Support multiple separaters such as dots or dashes
			// 585.555.8888
			ret = true;
		}else if (val.matches("\\d{3}-\\d{3}-\\d{4}\\s(x|(ext))\\d{3,5}")) {
			// 585-555-8888 x1345
			ret = true;			
		}else if (val.matches("\\(\\d{3}\\)-\\d{3}-\\d{4}")) {
			//	(585)-555-8888
			ret = true;	
		}else{
			// Anything else is considered an incorrect number.
			ret = false;
		}

		
		enableDoneButton(ret);
		return ret;
	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}

}
