/*
 * Lets the user change a password they already know. The shared text watcher watches three fields
 * for the current, new and confirmation passwords, validate decides whether the done button is
 * enabled, and saveData writes the confirmation into the user profile. The current password is
 * read once from AuthRepo in onCreateView and compared against on every validation.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.settings.SettingFragmentBase;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

/**
 * Password change fragment for the profile editor. This is used when the user
 * already knows their password and wants to provide a new password.
 * 
 */
public class ProfilePasswordFragment extends SettingFragmentBase {

	private EditText oldPass;
	private EditText newPass;
	private EditText confirmNew;
	private TextView passMax;

	private String decryptedOldPass;
	private static final String tag = "ProfilePass";
	private static final boolean debug = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		CustomFont.changeAllTextViewFonts((ViewGroup) rootView,
				CustomFont.getTypeface(
						getActivity(),
						BaseUtils.getThemeString(getParent(),
								R.attr.screen_text_font)));
		settingId = R.id.profile_password_id;
		setDescription(R.string.profile_password_label);
		oldPass = (EditText) rootView
				.findViewById(R.id.profile_current_passsword_txt);
		oldPass.addTextChangedListener(tw);
		newPass = (EditText) rootView
				.findViewById(R.id.profile_new_password_txt);
		newPass.addTextChangedListener(tw);
		confirmNew = (EditText) rootView
				.findViewById(R.id.profile_confirm_password_txt);
		confirmNew.addTextChangedListener(tw);
		passMax = (TextView) rootView.findViewById(R.id.profile_password_max_lbl);
		decryptedOldPass = AuthRepo.get().getPassword();

		validate();
		return rootView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.profile_password_fragment;
	}

	@Override
	public boolean saveData() {
		// Writes the confirmation text, which validate only accepts when it equals the new
		// password; saveData itself performs no check and always reports success.
		getUserProfile().password = confirmNew.getText().toString();
		return true;
	}

	/*
	 * Handle validation of the password.
	 * (non-Javadoc)
	 * @see com.valvabex.common.settings.SettingFragmentBase#validate()
	 */

	public boolean validate() {
		// Every check runs even after an earlier one fails, so passMax visibility is always
		// updated for the current new password.
		boolean ret = true;

		String old = oldPass.getText().toString();
		String new_pass = newPass.getText().toString();
		String confirm = confirmNew.getText().toString();

		// A null stored password never equals the typed string, so validation fails.
		if (!old.equals(decryptedOldPass)) {
			ret = false;
		}

		// Reusing the current password is rejected even when all other rules pass.
		if (new_pass.equals(old)) {
			ret = false;
		}

		// Length must be 6 to 40 inclusive; for example, a 5-character password fails and shows
		// passMax, while one of 6 characters hides it.
		if (new_pass.length() < 6 || new_pass.length() > 40) {
			ret = false;
			passMax.setVisibility(View.VISIBLE);
		}else{
			passMax.setVisibility(View.GONE);
		}

		// Finally the confirmation must be the same as the new one, so that a mistyped
		// confirmation never becomes the password.
		if (!confirm.equals(new_pass)) {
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
