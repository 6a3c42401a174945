/*
 * Shows a landing screen with Facebook login, email registration and email login. The register and
 * login buttons ask the activity for those screens. When the Facebook session opens, the Graph
 * profile is fetched. signupInProcess, set by a click on the Facebook button, then picks
 * facebookSignup with full profile data or facebookLogin with only email and token.
 */
package org.valvabex.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.valvabex.common.login.LoginFBFragmentBase;
import com.valvabex.common.util.CustomFont;

import java.util.Arrays;
import java.util.List;

import org.valvabex.R;

public class LoginFragment extends LoginFBFragmentBase {

	/**
	 * True only from a Facebook button click until the next profile fetch. An open session found
	 * without a click goes to facebookLogin.
	 */
	private boolean signupInProcess = false;

	private LoginButton facebookButton;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.login_fragment, container, false);
			
		facebookButton = (LoginButton)rootView.findViewById(R.id.login_facebook_btn);
		facebookButton.setFragment(this);
		// Email and birthday are requested because the profile fetch reads them.
		facebookButton.setReadPermissions(Arrays.asList("email", "user_birthday"));
		facebookButton.setOnClickListener(facebookButton.new LoginClickListener() {
			
			@Override
			public void onClick(View v) {
				
				signupInProcess = true;
				// Sets the flag before the button's own click handling starts the Facebook login.
				super.onClick(v);
			}
		});
		
		rootView.findViewById(R.id.login_register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerClick();
			}
		});

		rootView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginClick();
			}
		});
	
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// set the typeface for the facebook button
		facebookButton.setTypeface(CustomFont.getTypeface(getParent(), getString(R.string.button_font)));
	}
	
	@Override
	protected void onSessionStateChange(final Session session, SessionState state, Exception exception) {

		// Only an opened session triggers any action here.
		if (session.isOpened()) {

			showProgressDialog("facebook_sessionstatechange");
		
			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					
					LoginFragment.this.clearProgressDialog();

					// A null user only clears the dialog and sends nothing to the activity.
					if (user != null) {

						String fname = user.getFirstName();
						String lname = user.getLastName();
						// Reads gender and email from the raw JSON with optString, which gives
						// empty text when the key is absent.
						String gender = user.getInnerJSONObject().optString("gender");
						String email = user.getInnerJSONObject().optString("email");
						String bday = user.getBirthday();

						String token = Session.getActiveSession().getAccessToken();
						
						if(signupInProcess == true){
							LoginFragment.this.getLoginActivity().facebookSignup(token, email, fname, lname, bday, gender);
							// Reset after use, so later session changes log in instead of signing
							// up.
							signupInProcess = false;
						} else {
							LoginFragment.this.getLoginActivity().facebookLogin(email, token);
						}
					}
				}
			});
		}
	}

	private void registerClick() {
		getLoginActivity().showRegisterScreen();
	}
	
	private void loginClick() {
		getLoginActivity().showLoginScreen();
	}

	@Override
	public String getScreenSubtitle() {
		return "";
	}

	@Override
	protected List<String> generatePermissions() {
		return null;
	}
}
