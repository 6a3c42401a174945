/*
 * Registration screen: reads an email, a password and its confirmation, and on the done button
 * checks them in a fixed order. The first failed check shows a message through the parent
 * activity, tagged with an operation code; when all pass, the pair goes to the login activity's
 * signup. When a message dialog is clicked, the same code comes back into msgDialogClick, which
 * selects and focuses the field at fault.
 */
package org.valvabex.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.interfaces.ErrorDialogCallback;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.login.LoginFragmentBase;

import org.valvabex.R;

public class RegisterFragment extends LoginFragmentBase implements MessageDialogCallback, ErrorDialogCallback {

	private static final String tag = "Registration";
	private static final boolean debug = false;
	/**
	 * Operation codes handed to showMsg and matched again in msgDialogClick; as switch case labels
	 * they must differ from LoginActivity.InvalidEmail and EmailInUse, or the switch does not
	 * compile.
	 */
	private static final int PasswordLength = 12;
	private static final int ConfirmMismatch = 11;
	
	private EditText username;
	private EditText password;
	private EditText confirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.registration_activity, container, false);		
		username = (EditText) rootView.findViewById(R.id.registration_email_txt);
		password = (EditText) rootView.findViewById(R.id.registration_password_txt);
		confirm = (EditText) rootView.findViewById(R.id.registration_confirm_txt);

		rootView.findViewById(R.id.registration_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doneClick();
			}
		});
		
		return rootView;
	}

	private void doneClick() {
		String email = username.getText().toString();
		String pass = password.getText().toString();
		String conf = confirm.getText().toString();
		
		// Only the first failing check is reported. A well-formed 60-character address passes the
		// pattern but stops at the length test; a password of 5 or 41 characters is refused, while
		// 6 and 40 are accepted.
		if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			getParent().showMsg(R.string.registration_email_invalid_title, R.string.registration_email_invalid_msg, LoginActivity.InvalidEmail);
		} else if(email.length() > 50) {
			getParent().showMsg(R.string.registration_email_invalid_title, R.string.registration_email_too_long_msg, LoginActivity.InvalidEmail);
		} else if(pass.length() < 6 || pass.length() >40 ) {
			getParent().showMsg(R.string.registration_pwd_length_title, R.string.registration_pwd_length_msg, PasswordLength);
		} else if(!pass.equals(conf)) {
			getParent().showMsg(R.string.registration_pwd_mismatch_title, R.string.registration_pwd_mismatch_msg, ConfirmMismatch);
		} else {
			getLoginActivity().signup(email, pass);
		}
	}

	@Override
	public String getScreenSubtitle() {		
		return getString(R.string.registration_subtitle);
	}

	@Override
	public void errorDialogClick(int severity, int operation) {
		
	}

	@Override
	public void msgDialogClick(int operation) {
		// The values match the operation codes passed in doneClick and by LoginActivity after a
		// signup. An invalid email and an email in use both return to the email field.
		switch(operation) {
		case ConfirmMismatch:
			confirm.selectAll();
			confirm.requestFocus();
			break;
		case PasswordLength:
			password.selectAll();
			password.requestFocus();
			break;
		case LoginActivity.InvalidEmail:
			username.selectAll();
			username.requestFocus();
			break;
		case LoginActivity.EmailInUse:
			username.selectAll();
			username.requestFocus();
			break;
		}		
	}

}
