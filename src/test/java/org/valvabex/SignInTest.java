/*
 * Drives the login screens through the shared AppTest helpers (launch, click, type, logIn, signIn)
 * and checks results at three levels: text on the front screen, AuthRepo state with the local
 * SQLite tables, and what the backend recorded as requests, accounts and open sessions. Validation
 * cases always assert that the matching backend path got no request, so a rule enforced only on
 * the server would fail them. Each error dialog is dismissed with OK before the next attempt,
 * because the following input has to reach the form beneath it.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.repository.AuthRepo;

import org.valvabex.discover.DiscoverBusiness;
import org.valvabex.login.ForgotPassFragment;
import org.valvabex.login.LoginActivity;
import org.valvabex.login.LoginFragment;
import org.valvabex.login.RegisterFragment;
import org.valvabex.login.UserPassFragment;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.settings.profile.ProfileWizardActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import standin.backend.Data.Account;

/** Signing in: landing screen, sign in, register, profile wizard, reset password, log out. */
public class SignInTest extends AppTest {

	/**
	 * The failure message carries the screen() description, so a missing text shows what was on
	 * screen instead.
	 */
	private void shows(String text) {
		assertTrue(text + " in " + screen(), texts().contains(text));
	}

	/** Shown on the activity itself, under any spinner still up. */
	private void onScreen(String text) {
		// Searches the decor view of the front activity rather than texts(), so a text counts even
		// while a dialog or spinner window is on top of it.
		assertTrue(text, has(front().getWindow().getDecorView(), text));
	}

	/**
	 * Depth-first search for a visible TextView whose whole text equals the string; substrings do
	 * not match.
	 */
	private static boolean has(View v, String text) {
		// A hidden or gone view ends the search for its whole subtree, since its children are
		// never visited.
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		// Only ViewGroups have children; for any other view the loop condition fails at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	private boolean nextEnabled() {
		// The same button is Next on every wizard page, so this reads whether the current page
		// accepts its fields.
		return find(R.id.profile_done_btn).isEnabled();
	}

	private long rows(String table) {
		// Counts rows straight from the app's readable database, bypassing any repository cache.
		return DatabaseUtils.queryNumEntries(LocalDBHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
	}

	/**
	 * The confirm field is passed separately so callers can send a mismatching pair.
	 */
	private void register(String email, String pass, String confirm) {
		type(R.id.registration_email_txt, email);
		type(R.id.registration_password_txt, pass);
		type(R.id.registration_confirm_txt, confirm);
		click(R.id.registration_done);
	}

	@Test
	public void landingScreenOpensLogInAndRegister() {
		assertTrue(launch() instanceof LoginActivity);
		fragment(LoginFragment.class);
		assertTrue(screen(), texts().containsAll(java.util.Arrays.asList("Log in with Facebook", "Sign up with email", "Log in")));
		click(R.id.login_btn);
		fragment(UserPassFragment.class);
		back();
		fragment(LoginFragment.class);
		click(R.id.login_register_btn);
		fragment(RegisterFragment.class);
	}

	@Test
	public void signInStoresKeysSyncsRetailersAndNews() {
		assertTrue(signIn("ann@example.com", "secret1") instanceof MainMenuActivity);
		onScreen("Bean Street Coffee");
		onScreen("Northside Fitness");
		AuthRepo auth = AuthRepo.get();
		assertTrue(auth.isLoggedIn());
		// Exactly one open session on the backend: the sign-in created one and did not repeat.
		assertEquals(1, backend.sessions("ann@example.com"));
		// The retailer sync was sent with the same public key that AuthRepo holds after sign-in.
		assertEquals(auth.getPublicKey(), backend.lastRequest("retailers/sync").params.get("public_key"));
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("org.valvabex.auth", Context.MODE_PRIVATE)
				.getString("org.valvabex.auth.login.password", "");
		// The stored preference is non-empty and does not contain the plain password, yet
		// getPassword returns it in plain form, so it is transformed when saved and read.
		assertFalse(stored.isEmpty() || stored.contains("secret1"));
		assertEquals("secret1", auth.getPassword());
		assertEquals(2, rows("retailer"));
		assertEquals(1, backend.requests("news").size());
		// News items may land in either table, so only their sum has to be positive.
		assertTrue(rows("news_item") + rows("featured_news_item") > 0);
	}

	@Test
	public void signInChecksFieldsAndOffersResetOnWrongPassword() {
		launch();
		click(R.id.login_btn);
		// The address has no dot after the @, which the email check rejects.
		logIn("ann@example", "secret1");
		shows("Please enter a valid email address.");
		clickText("OK");
		// The password has five characters, one under the minimum of six.
		logIn("ann@example.com", "abc12");
		shows("The password must be 6 to 40 characters long.");
		clickText("OK");
		// Neither rejected attempt reached the auth endpoint.
		assertTrue(backend.requests("user/auth").isEmpty());

		logIn("ann@example.com", "wrong12");
		shows("Your email or password is wrong. Reset your password?");
		// A wrong password leaves the user signed out while the dialog offers the reset.
		assertFalse(AuthRepo.get().isLoggedIn());
		clickText("Reset");
		fragment(ForgotPassFragment.class);
		type(R.id.forgot_email_txt, "ann@example.com");
		click(R.id.reset_btn);
		shows("We sent you a link to reset your password.");
		assertEquals("ann@example.com", backend.lastRequest("user/reset").params.get("email"));
		clickText("OK");
		// After the reset message, OK returns to the email-and-password form, not the landing
		// screen.
		fragment(UserPassFragment.class);
	}

	@Test
	public void forgotPasswordChecksEmailAndFailsForUnknownOne() {
		launch();
		click(R.id.login_btn);
		click(R.id.forgot_password_btn);
		type(R.id.forgot_email_txt, "bob@");
		click(R.id.reset_btn);
		shows("Please enter a valid email address.");
		clickText("OK");
		// The malformed address is rejected locally with no reset request sent.
		assertTrue(backend.requests("user/reset").isEmpty());
		type(R.id.forgot_email_txt, "zed@example.com");
		click(R.id.reset_btn);
		// An unknown address does reach the backend, but its refusal becomes a generic failure
		// message and the screen stays on the reset form.
		shows("Your password could not be reset. Please try again.");
		clickText("OK");
		fragment(ForgotPassFragment.class);
	}

	@Test
	public void registerSignsUpAndOpensProfileWizard() {
		launch();
		click(R.id.login_register_btn);
		register("cat@example.com", "secret9", "secret9");
		assertTrue(front() instanceof ProfileWizardActivity);
		shows("Step 1 of 5");
		// The backend account keeps the password exactly as typed on registration.
		assertEquals("secret9", backend.account("cat@example.com").password);
		assertTrue(AuthRepo.get().isLoggedIn());
	}

	@Test
	public void registerChecksFieldsAndTakenEmail() {
		launch();
		click(R.id.login_register_btn);
		register("cat@example", "secret9", "secret9");
		shows("Please enter a valid email address.");
		clickText("OK");
		// This address is 51 characters long, one over the limit of 50.
		register("a-very-long-name-for-the-mailbox-of-cat@example.com", "secret9", "secret9");
		shows("The email address must be 50 characters or fewer.");
		clickText("OK");
		register("cat@example.com", "12345", "12345");
		shows("The password must be 6 to 40 characters long.");
		clickText("OK");
		// 41 characters, one over the maximum of 40; the line above uses 5, one under 6.
		String long41 = "12345678901234567890123456789012345678901";
		register("cat@example.com", long41, long41);
		shows("The password must be 6 to 40 characters long.");
		clickText("OK");
		register("cat@example.com", "secret9", "secret8");
		shows("The two passwords do not match.");
		clickText("OK");
		// None of the five invalid forms was sent to the signup endpoint.
		assertTrue(backend.requests("user/signup").isEmpty());

		register("ann@example.com", "secret9", "secret9");
		shows("An account with this email already exists.");
		// A taken address leaves the existing account's password untouched and the user on the
		// login activity.
		assertEquals("secret1", backend.account("ann@example.com").password);
		assertTrue(front() instanceof LoginActivity);
	}

	@Test
	public void profileWizardSavesEveryPage() {
		launch();
		click(R.id.login_register_btn);
		register("dan@example.com", "secret9", "secret9");
		type(R.id.profile_firstname_txt, "Dan");
		type(R.id.profile_lastname_txt, "Lee");
		click(R.id.profile_done_btn);
		shows("Step 2 of 5");
		click(R.id.profile_male_gender_btn);
		click(R.id.profile_done_btn);
		((DatePicker) find(R.id.profile_dob_date)).updateDate(1985, 1, 3);
		// DatePicker months count from zero, so month 1 passed above is stored as 02 in the dob
		// string checked below.
		click(R.id.profile_done_btn);
		type(R.id.profile_address_txt, "5 Forbes Ave");
		type(R.id.profile_address_city_txt, "Pittsburgh");
		type(R.id.profile_address_state_txt, "PA");
		// Away from the app and back: the page keeps what was typed.
		homeAndBack();
		click(R.id.profile_done_btn);
		// Four Next taps bring the wizard to its last page, where the button reads Finish.
		shows("Step 5 of 5");
		shows("Finish");
		type(R.id.profile_zip_txt, "15213");
		click(R.id.profile_done_btn);
		// Only a first run shows the tutorial, and it has to be passed before the main menu is in
		// front.
		pastFirstRunTutorial();

		assertTrue(front() instanceof MainMenuActivity);
		fragment(DiscoverBusiness.class);
		onScreen("Riverfront Books");
		Account a = backend.account("dan@example.com");
		assertEquals("Dan Lee M 1985-02-03", a.fname + " " + a.lname + " " + a.gender + " " + a.dob);
		// The country is never chosen on the way through, so US is the spinner's default.
		assertEquals("5 Forbes Ave Pittsburgh PA 15213 US", a.address + " " + a.city + " " + a.state + " " + a.zip + " " + a.country);
	}

	@Test
	public void profileWizardPagesHoldNextUntilValid() {
		launch();
		click(R.id.login_register_btn);
		register("eve@example.com", "secret9", "secret9");
		type(R.id.profile_firstname_txt, "Eve");
		// With only the first name filled in, page one keeps Next disabled.
		assertFalse(nextEnabled());
		type(R.id.profile_lastname_txt, "Ng");
		click(R.id.profile_done_btn);
		assertFalse(nextEnabled());
		click(R.id.profile_female_gender_btn);
		click(R.id.profile_done_btn);
		// The date picker starts at today, which fails the age rule until an earlier birth date is
		// set.
		assertFalse("today is too young", nextEnabled());
		((DatePicker) find(R.id.profile_dob_date)).updateDate(1990, 4, 17);
		click(R.id.profile_done_btn);
		type(R.id.profile_address_txt, "1 Main St");
		type(R.id.profile_address_city_txt, "Ottawa");
		type(R.id.profile_address_state_txt, "Ont");
		// A three-letter state is refused; the two-letter one typed next is accepted.
		assertFalse(nextEnabled());
		type(R.id.profile_address_state_txt, "ON");
		click(R.id.profile_done_btn);
		type(R.id.profile_zip_txt, "k1a 0b1");
		// The code typed here fails the rule for the default country; choosing the spinner's
		// second entry below makes the same code acceptable.
		assertFalse("not a US code", nextEnabled());
		((Spinner) find(R.id.profile_country_spin)).setSelection(1);
		settle();
		assertTrue(nextEnabled());
		// Walking the pages sends no profile edit; the profile only reaches the backend once the
		// last page is finished.
		assertTrue(backend.requests("user/profile/edit").isEmpty());
	}

	@Test
	public void logOutEndsSessionAndAnotherAccountSignsIn() {
		signIn("ann@example.com", "secret1");
		String key = AuthRepo.get().getPublicKey();
		// Row 10 of the drawer, then row 10 of the list it opens, leads to the log-out prompt.
		clickRow(R.id.drawer_menu, 10);
		clickRow(R.id.list_fragment_list, 10);
		shows("Do you want to log out?");
		clickText("OK");

		assertTrue(front() instanceof LoginActivity);
		fragment(LoginFragment.class);
		// The logout request carries the key held before logging out, and the backend session
		// count drops to zero.
		assertEquals(key, backend.lastRequest("user/logout").params.get("public_key"));
		assertEquals(0, backend.sessions("ann@example.com"));
		assertFalse(AuthRepo.get().isLoggedIn());
		// Logging out clears the kept password as well as the logged-in flag.
		assertNull(AuthRepo.get().getPassword());

		// The news is asked for since the last fetch, here an afternoon's.
		AppSettingsRepository.getInstance().setLastNewsAccess(new GregorianCalendar(2026, Calendar.DECEMBER, 14, 15, 30).getTime());
		click(R.id.login_btn);
		logIn("bob@example.com", "secret2");
		// The timestamp sent is the stored last-access time formatted as year-month-day and
		// 24-hour time to the second.
		assertEquals("2026-12-14 15:30:00", backend.lastRequest("news").params.get("timestamp"));
		assertTrue(front() instanceof MainMenuActivity);
		assertEquals(1, backend.sessions("bob@example.com"));
		assertEquals("secret2", AuthRepo.get().getPassword());
		// The second account's sync leaves the retailer table empty, so no rows remain from the
		// first account.
		assertEquals("ann's businesses leave with the sync", 0, rows("retailer"));
		fragment(DiscoverBusiness.class);
		onScreen("Riverfront Books");
	}
}
