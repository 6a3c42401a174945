/*
 * Shows a screen that takes an email, checks its format, asks the login activity to send a
 * password reset, and shows the outcome. resetClick validates the input and starts the request.
 * LoginActivity.forgotPassword passes this fragment to the auth repository as the callback, so
 * done receives the result. The code sent with each message dialog comes back through
 * msgDialogClick and picks the next step.
 */
package org.valvabex.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.entities.ForgotPasswordResult;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.login.LoginActivityBase;
import com.valvabex.common.login.LoginFragmentBase;
import com.valvabex.common.util.CustomFont;

import org.valvabex.R;

public class ForgotPassFragment extends LoginFragmentBase implements AsyncClient<ForgotPasswordResult>, MessageDialogCallback {

	/**
	 * Operation codes sent with message dialogs and read back in msgDialogClick.
	 */
	private static final int InvalidEmail       = 1;
	private static final int ResetSuccess       = 3;
	private static final int ResetFailure       = 4;

	private EditText username;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.forgot_pass_fragment, container, false);
		CustomFont.changeAllTextViewFonts((ViewGroup) rootView, CustomFont.getTypeface(getActivity(), getString(R.string.text_font)));

		rootView.findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotPassFragment.this.resetClick();
			}
		});

		username = (EditText)rootView.findViewById(R.id.forgot_email_txt);

		return rootView;
	}

	public void setEmailFocus() {
		username.requestFocus();
	}

	/**
	 * The progress dialog opens only after the format check passes, and done clears it.
	 */
	private void resetClick() {

		LoginActivityBase parent = getLoginActivity();
		String email = username.getText().toString();

		if(Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {
			parent.showMsg(R.string.registration_email_invalid_title, R.string.registration_email_invalid_msg, InvalidEmail);
		} else {

			showProgressDialog("forgot_pass");
			parent.forgotPassword(email);
		}
	}

	@Override
	public void msgDialogClick(int operation) {

		switch(operation) {
		case InvalidEmail:
			setEmailFocus();
			break;
		case ResetSuccess:
			// Popping the back stack leaves this screen after a successful reset.
			getParent().getSupportFragmentManager().popBackStack();
			break;
		case ResetFailure:
			//do nothing, allow them to try to send the reset again
			break;
		}
	}

	@Override
	public void done(ForgotPasswordResult t) {

		clearProgressDialog();
		
		// The title and text differ by outcome, and the code decides whether the dialog click then
		// closes the screen.
		if(t.isSuccess()) {
			getParent().showMsg(R.string.login_reset_success_title, R.string.login_reset_success_msg, ResetSuccess);
		} else {
			getParent().showMsg(R.string.login_reset_failure_title, R.string.login_reset_failure_msg, ResetFailure);
		}
	}

	@Override
	public String getScreenSubtitle() {
		return getString(R.string.login_forgot_subtitle);
	}
}
