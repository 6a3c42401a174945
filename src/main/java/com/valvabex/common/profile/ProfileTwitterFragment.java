/*
 * Edits the optional Twitter handle. It prefills the stored handle and always enables the done
 * button, and saveData stores the typed text with its at signs removed.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.R;
import com.valvabex.common.settings.SettingFragmentBase;

public class ProfileTwitterFragment extends SettingFragmentBase {

	private EditText handle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		settingId = R.id.settings_item_twitter_id;
		setDescription(R.string.profile_twitter_label);
		handle = (EditText) rootView.findViewById(R.id.profile_twitter_txt);
		if (!TextUtils.isEmpty(getUserProfile().twitter)) {
			handle.setText(getUserProfile().twitter);
		}
		return rootView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.profile_twitter_fragment;
	}

	@Override
	public boolean saveData() {
		String username = handle.getText().toString();
		// Empty input keeps the previous handle rather than clearing it; the method returns true
		// either way.
		if (!TextUtils.isEmpty(username)) {
			if (username.startsWith("@")) {
				// replace removes every '@', not just the leading one; for example, '@@abc'
				// becomes 'abc' and '@a@b' becomes 'ab'.
				username = username.replace("@", "");
			}
			getUserProfile().twitter = username;
		}
		return true;
	}

	@Override
	public boolean validate() {
		// Any value is fine since the field is optional.
		enableDoneButton(true);
		return true;
	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}

}
