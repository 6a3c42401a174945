/*
 * Sign-in screen offering email and password, a forgotten-password link and a Facebook login
 * button. Typed credentials go straight to the login activity's doLogin, and the link to its
 * forgot screen. The Facebook button shows a progress dialog, then starts the SDK login; the
 * resulting session changes arrive in onSessionStateChange, where an opened session fetches the
 * user with a Graph request and passes the email and access token to facebookLogin. Message dialog
 * clicks move focus to the field named by the operation code.
 */
package org.valvabex.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.login.LoginFBFragmentBase;
import com.valvabex.common.util.CustomFont;

import java.util.Arrays;
import java.util.List;

import org.valvabex.R;

public class UserPassFragment extends LoginFBFragmentBase implements MessageDialogCallback {

	private EditText username;
	private EditText password;
		
	@Override
	protected List<String> generatePermissions() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_pass_fragment, container, false);

		LoginButton facebookButton = (LoginButton) rootView.findViewById(R.id.login_facebook_btn);
		// Ties the button to this fragment so the Facebook login result is delivered through it.
		facebookButton.setFragment(this);
		facebookButton.setReadPermissions(Arrays.asList("email","user_birthday"));
		// LoginClickListener is an inner class of LoginButton, hence the qualified new; showing
		// the spinner before super.onClick keeps it up while the login flow starts.
		facebookButton.setOnClickListener(facebookButton.new LoginClickListener() {
			@Override
			public void onClick(View v) {
				UserPassFragment.this.showProgressDialog("facebook_login");
				super.onClick(v);
			}
		});
		
		rootView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginClick();
			}
		});

		rootView.findViewById(R.id.forgot_password_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forgotClick();
			}
		});

		username = (EditText) rootView.findViewById(R.id.login_email_txt);
		password = (EditText) rootView.findViewById(R.id.login_password_txt);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fonts are reapplied to the whole view tree on each resume.
		CustomFont.changeAllTextViewFonts((ViewGroup)rootView, CustomFont.getTypeface(getParent(), getString(R.string.button_font)));
	}
	
	public void setEmailFocus() {
		username.requestFocus();
	}

	public void setPasswordFocus() {
		password.requestFocus();
	}

	private void loginClick() {
		String email = username.getText().toString();
		String pass = password.getText().toString();
		// The fields are passed as typed; this fragment checks nothing itself.
		this.getLoginActivity().doLogin(email, pass);
		
	}

	private void forgotClick() {
		this.getLoginActivity().showForgotScreen();
	}

	@Override
	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		
		// Only an opened session triggers the Graph request. A failed or closed one takes the
		// spinner from the button away; other state changes are ignored.
		if(session.isClosed()) {
			clearProgressDialog();
		} else if(session.isOpened()) {
			
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						// optString yields an empty string when the Graph reply has no email
						// field.
						String email = user.getInnerJSONObject().optString("email");
						// The token is read from the active session, not from the session
						// argument.
						String token = Session.getActiveSession().getAccessToken();
						UserPassFragment.this.getLoginActivity().facebookLogin(email, token);
					}
				}
			});

		}
        
	}
	
	@Override
	public String getScreenSubtitle() {
		return getString(R.string.login_subtitle);
	}

	@Override
	public void msgDialogClick(int operation) {
		// An invalid email focuses the email field and a bad length the password field. Other codes do
		// nothing.
		switch(operation) {
		case LoginActivity.InvalidEmail:
			this.setEmailFocus();
			break;
		case LoginActivity.PasswordLength:
			this.setPasswordFocus();
			break;
		} 
	}
	
}
