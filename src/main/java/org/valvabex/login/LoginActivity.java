/*
 * Hosts the login fragments in one container and runs email login, signup and Facebook login
 * through the auth repository, with itself as the callback. Each login call sets newUser, and
 * facebookSignup also fills newProfile. done reads both once the server answers. On success it
 * starts data loads, then after a short delay opens the profile wizard for new users or the main
 * menu otherwise, and finishes. apiError maps known server errors to dialogs.
 */
package org.valvabex.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;

import com.crashlytics.android.Crashlytics;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.entities.UserProfileGender;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.login.LoginActivityBase;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.repository.UserProfileRepository;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.error.BaseApiError;

import org.valvabex.PushMessageActivity;
import org.valvabex.R;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.settings.profile.ProfileWizardActivity;

/**
 * Handles the login Activity and transitions to other Fragments / Activities
 *
 */
public class LoginActivity extends LoginActivityBase {

	/**
	 * Operation codes passed with dialogs so that a click can be matched to its cause.
	 */
	public static final int InvalidEmail = 1;
	public static final int PasswordLength = 2;

	private static final int LoginFailure       = 3;
	public static final int EmailInUse         = 4;
	public static final int ProfileCreateException = 5;

	protected void onCreate(Bundle b) {
		super.onCreate(b);

		titleUseCustomFont(true);
		setBarTitle(R.string.app_name);
		setContentView(R.layout.generic_fragment_activity);
	}

	protected void onResume() {

		super.onResume();
		// just wait on the spinner to dismiss if we're logging in from facebook, that
		// can take awhile
		if(TextUtils.isEmpty(getAuthRepo().getFacebookToken()) == false) {

			// The delay is posted on every resume while a Facebook token is stored, not only on
			// the first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clearProgressDialog();
				}
			}, 5000);
		}
	}

	/**
	 * Each screen method replaces the container's fragment and adds a back stack entry, so Back
	 * returns to the previous screen.
	 */
	public void showLoginScreen() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id._content, new UserPassFragment(), "userpass");
		ft.addToBackStack("userpass");
		ft.commit();
	}

	/**
	 * Checks the email format first, then a minimum password length of 6. For example "abc12" is
	 * rejected with the PasswordLength dialog. Only valid input reaches the server.
	 */
	public void doLogin(String email, String pass) {

		if(Patterns.EMAIL_ADDRESS.matcher(email).matches() == false) {
			showMsg(R.string.registration_email_invalid_title, R.string.registration_email_invalid_msg, InvalidEmail);
		} else if (pass.length() < 6) {
			showMsg(R.string.registration_pwd_length_title, R.string.registration_pwd_length_msg, PasswordLength);
		} else {
			// Marks an existing account, so done opens the main menu instead of the wizard.
			newUser = false;

			AppSettingsRepository set = AppSettingsRepository.getInstance();

			getAuthRepo().login(email, pass, set.getDeviceId(), set.getPushId(), this);

			showProgressDialog("member_login");
		}
	}

	public void showForgotScreen() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id._content, new ForgotPassFragment(), "userforgotpass");
		ft.addToBackStack("userforgotpass");
		ft.commit();
	}

	/*
	 * Called from the LoginFragment upon receiving a successful facebook login session
	 * on the client.  We'll send the creds back to the server to log the person in or create
	 * a new account if needed.
	 */
	@Override
	public void facebookSignup(String token, String email, String firstName, String lastName, String birthday, String gender) {

		newUser = true;

		AppSettingsRepository set = AppSettingsRepository.getInstance();

		newProfile = new UserProfile();
		newProfile.fName = firstName;
		newProfile.lName = lastName;
		newProfile.setFacebookDOB(birthday);
		// Stores the gender as the name of the matching enum constant.
		newProfile.gender = UserProfileGender.fromString(gender).name();

		getAuthRepo().facebookLogin(email, token, set.getDeviceId(), set.getPushId(), this);

		showProgressDialog("facebook_signup");
	}

	/**
	 * A result with success false only clears the progress dialog here.
	 */
	public void done(AuthRepo.LoginResult t) {

		clearProgressDialog();

		if(t.success == true) {

			// Starts the retailer, news and profile loads before the delayed navigation. The
			// profile result only tags Crashlytics reports, and its failure callbacks do nothing.
			RetailerRepository.get(this).syncRetailerList();
			NewsRepository.get(this).refreshNews(AppSettingsRepository.getInstance().getLastNewsAccess());
			UserProfileRepository.get(this).getProfile(new AsyncClient<UserProfile>() {
				@Override
				public void done(UserProfile t) {
					Crashlytics.setUserEmail(t.email);
					Crashlytics.setUserName(t.fName + " " + t.lName);
					Crashlytics.setBool("developer flag", t.isDeveloper());
				}

				@Override
				public void progress(String progress) {	}

				@Override
				public void apiError(ApiError e) { }

				@Override
				public void sysError(Exception e) { }

				@Override
				public void authFailed(ApiError e) { }
			});

			showProgressDialog("login_success");

			// After 1200 ms, newUser picks the target: the wizard gets newProfile as a serialized
			// extra, otherwise the main menu opens. finish then closes this activity.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(newUser) {//new user

						Intent i = new Intent(LoginActivity.this, ProfileWizardActivity.class);
						Bundle b = new Bundle();
						b.putSerializable(ProfileWizardActivity.ProfileTag, newProfile);
						i.putExtras(b);
						startActivity(i);
					} else {
						startActivity(new Intent(LoginActivity.this, MainMenuActivity.class));
					}

					finish();
				}

			}, 1200);
		}
	}

	/**
	 * Three known errors get their own dialogs. A failed login offers reset or retry, and a taken
	 * or invalid email shows the server's text. Any other error goes to the base handler.
	 */
	public void apiError(ApiError e) {

		clearProgressDialog();
		if(e.getBaseError() == BaseApiError.LoginFailed) {

			showYesNoMsg(R.string.login_failure_title, R.string.login_failure_msg, R.string.login_reset_btn, R.string.login_try_again_btn, LoginFailure);
		} else if(e.getBaseError() == BaseApiError.EmailAlreadyExists) {
			showMsg(R.string.api_error_title_label, e.getErrorMsg(this), EmailInUse);
		} else if(e.getBaseError() == BaseApiError.EmailInvalid) {
			showMsg(R.string.api_error_title_label, e.getErrorMsg(this), InvalidEmail);
		} else{
			super.apiError(e);
		}
	}

	@Override
	public void facebookLogin(String email, String token) {

		// Unlike facebookSignup, this builds no profile and shows no progress dialog.
		newUser = false;

		AppSettingsRepository set = AppSettingsRepository.getInstance();

		getAuthRepo().facebookLogin(email, token, set.getDeviceId(), set.getPushId(), this);
	}

	@Override
	public void yesDialogClick(int operation) {

		// Runs 200 ms later. The operation code is not checked, so any yes click opens the
		// forgot-password screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showForgotScreen();
			}
		}, 200);
	}

	@Override
	protected void showLandingFragment() {
		// Uses add with no back stack entry, so the landing screen stays at the base of the stack.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id._content, new LoginFragment(), "login");
		ft.commit();
	}

	@Override
	protected void showPushActivity(Bundle b) {
		Intent i = new Intent(this, PushMessageActivity.class);
		i.putExtras(b);
		this.startActivity(i);
	}

	@Override
	protected String getPushBroadcastKey() {
		return this.getString(R.string.push_broadcast_key);
	}

	public void showRegisterScreen() {

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id._content, new RegisterFragment(), "register");
		ft.addToBackStack("register");
		ft.commit();
	}

	/**
	 * Marks the account as new so done opens the profile wizard. The email is tagged in
	 * Crashlytics before the server answers.
	 */
	public void signup(String email, String password) {

		newUser = true;
		showProgressDialog("registration_creat");

		AppSettingsRepository set = AppSettingsRepository.getInstance();

		getAuthRepo().signup(email, password, set.getDeviceId(), set.getPushId(), this);

		Crashlytics.setUserEmail(email);
		Crashlytics.setBool("developer flag", false);
	}

	public void forgotPassword(String email) {

		// The reset reply goes to the fragment now in the container. If that fragment does not
		// implement AsyncClient, no request is sent.
		Fragment f = getSupportFragmentManager().findFragmentById(R.id._content);
		if(f instanceof AsyncClient) {
			getAuthRepo().forgotPassword(email, (AsyncClient) f);
		}
	}
}
