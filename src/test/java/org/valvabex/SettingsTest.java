/*
 * Robolectric tests of the screens reached through drawer row 10: profile fields, email and
 * password changes, limits for Facebook accounts, membership switches, web pages, support,
 * discover radius, server switching and debug items. settings signs in and opens that screen, and
 * row taps a position in the shared list fragment list, whose contents change with each screen.
 * opens runs a click and takes the activity intent it started off the queue before settle, so a
 * browser intent can be checked without being followed. Most tests assert both the texts on screen
 * and the fields the backend stored for the account.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.NewsRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.valvabex.login.LoginActivity;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.settings.profile.ProfileWizardActivity;

import standin.backend.Data;
import standin.backend.StandInBackend;

/** The settings screens, from the drawer's Settings entry. */
public class SettingsTest extends AppTest {

	private static final String Ann = "ann@example.com";

	private void settings(String email, String pass) {
		signIn(email, pass);
		// Drawer row 10 is Settings.
		clickRow(R.id.drawer_menu, 10);
	}

	private void row(int pos) {
		clickRow(R.id.list_fragment_list, pos);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** Runs a click without following it and hands back the intent it started (a browser's). */
	private Intent opens(Runnable click) {
		click.run();
		// The intent is taken before settle, so it is read as it was started; this expects the
		// start to have been made for a result.
		Intent i = shadowOf(front()).getNextStartedActivityForResult().intent;
		settle();
		return i;
	}

	private Runnable tapRow(final int pos) {
		return () -> {
			AdapterView<?> list = (AdapterView<?>) find(R.id.list_fragment_list);
			// populateItems makes the adapter's rows exist as children, so that getChildAt(pos)
			// finds a view to click.
			shadowOf(list).populateItems();
			list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
		};
	}

	@Test
	public void eachProfileFieldIsSavedOnTheServer() {
		settings(Ann, "secret1");
		// The first row 0 opens the profile list, and the second opens the name editor.
		row(0);
		row(0);
		type(R.id.profile_firstname_txt, "Anne");
		type(R.id.profile_lastname_txt, "Dvořák");
		click(R.id.profile_done_btn);
		row(1);
		click(R.id.profile_male_gender_btn);
		click(R.id.profile_done_btn);
		row(2);
		((DatePicker) find(R.id.profile_dob_date)).updateDate(1985, 0, 2);
		click(R.id.profile_done_btn);
		row(3);
		((Spinner) find(R.id.profile_country_spin)).setSelection(1);
		// settle lets the spinner's selection listener run before the postal code is typed.
		settle();
		// A lower-case postal code is stored and shown upper-cased, with the country prefix: "CA
		// M5V 2T6".
		type(R.id.profile_zip_txt, "m5v 2t6");
		click(R.id.profile_done_btn);
		row(4);
		type(R.id.profile_address_txt, "9 Elm St");
		type(R.id.profile_address_city_txt, "Toronto");
		type(R.id.profile_address_state_txt, "ON");
		click(R.id.profile_done_btn);
		row(5);
		type(R.id.profile_phone_number_txt, "4165550123");
		click(R.id.profile_done_btn);
		row(8);
		// The leading @ is dropped, so "anne_h" is what is shown and stored.
		type(R.id.profile_twitter_txt, "@anne_h");
		click(R.id.profile_done_btn);

		assertEquals(Arrays.asList("Name", "Anne Dvořák", "Gender", "Male", "Date of birth", "1985-01-02", "Postal code", "CA M5V 2T6",
				"Address", "9 Elm St\nToronto ON", "Phone", "416-555-0123"), texts().subList(0, 12));
		assertTrue(screen(), texts().contains("anne_h"));
		// The app sends one edit request per Done: seven editors, seven requests.
		assertEquals(7, backend.requests("user/profile/edit").size());
		Data.Account a = backend.account(Ann);
		// Joining every field gives one message that shows all of them when the check fails.
		assertEquals("Anne Dvořák M 1985-01-02 CA M5V 2T6 9 Elm St Toronto ON 416-555-0123 anne_h", String.join(" ", a.fname, a.lname,
				a.gender, a.dob, a.country, a.zip, a.address, a.city, a.state, a.phone_number, a.twitter));
	}

	@Test
	public void emailChangeGoesToItsEndpointAndATakenOneIsRefused() {
		settings(Ann, "secret1");
		row(0);
		row(6);
		type(R.id.profile_email_txt, "ann.example.com");
		type(R.id.profile_confirm_email_txt, "ann.example.com");
		// Without an @ the email is invalid, so Done stays disabled.
		assertFalse("not an email address", find(R.id.profile_done_btn).isEnabled());

		type(R.id.profile_email_txt, "bob@example.com");
		type(R.id.profile_confirm_email_txt, "bob@example.com");
		click(R.id.profile_done_btn);
		// An address that another account already uses is refused, and the account keeps its old
		// email.
		assertEquals(str(R.string.email_exists_msg), text(R.id.custom_error_msg));
		click(R.id.custom_error_close);
		assertNotNull(backend.account(Ann));

		type(R.id.profile_email_txt, "ann.lee@example.com");
		type(R.id.profile_confirm_email_txt, "ann.lee@example.com");
		click(R.id.profile_done_btn);
		assertEquals(str(R.string.edit_email_success_msg), text(R.id.custom_message_msg));
		click(R.id.custom_message_close);
		assertTrue(screen(), texts().contains("ann.lee@example.com"));
		assertEquals("ann.lee@example.com", backend.lastRequest("user/email").params.get("email"));
		// After the change the backend knows the account only by the new email, with its other
		// data intact.
		assertNull(backend.account(Ann));
		assertEquals("Ann", backend.account("ann.lee@example.com").fname);
	}

	@Test
	public void passwordChangeKeepsItsRulesAndTheNewOneSignsIn() {
		settings(Ann, "secret1");
		row(0);
		row(7);
		type(R.id.profile_current_passsword_txt, "secret9");
		type(R.id.profile_new_password_txt, "newpass1");
		type(R.id.profile_confirm_password_txt, "newpass1");
		// Each rule below keeps Done disabled on its own; only when all pass does the change go
		// through.
		assertFalse("the current password must match", find(R.id.profile_done_btn).isEnabled());
		type(R.id.profile_current_passsword_txt, "secret1");
		type(R.id.profile_new_password_txt, "short");
		assertFalse("6 to 40 characters", find(R.id.profile_done_btn).isEnabled());
		// A new password outside 6 to 40 characters shows the length label.
		assertEquals(View.VISIBLE, find(R.id.profile_password_max_lbl).getVisibility());
		type(R.id.profile_new_password_txt, "secret1");
		assertFalse("the new one differs", find(R.id.profile_done_btn).isEnabled());
		type(R.id.profile_new_password_txt, "newpass1");
		type(R.id.profile_confirm_password_txt, "newpass2");
		assertFalse("the confirmation matches", find(R.id.profile_done_btn).isEnabled());
		type(R.id.profile_confirm_password_txt, "newpass1");
		click(R.id.profile_done_btn);
		assertEquals(str(R.string.change_pass_success_msg), text(R.id.custom_message_msg));
		click(R.id.custom_message_close);
		assertEquals("newpass1", backend.account(Ann).password);

		// Back on the settings list; a second change starts from the password just set.
		assertTrue(screen(), texts().contains(str(R.string.settings_profile_title)));
		row(0);
		row(7);
		type(R.id.profile_current_passsword_txt, "newpass1");
		type(R.id.profile_new_password_txt, "newpass2");
		type(R.id.profile_confirm_password_txt, "newpass2");
		click(R.id.profile_done_btn);
		click(R.id.custom_message_close);
		// The second change sends the first new password as old_pass, so the app keeps the
		// password it set last.
		assertEquals("newpass1", backend.lastRequest("user/password").params.get("old_pass"));
		assertEquals("newpass2", backend.account(Ann).password);

		// Row 10 signs out after the yes button, and sign-in then works with the latest password.
		row(10);
		click(R.id.custom_yesno_yes_btn);
		signIn(Ann, "newpass2");
		assertTrue(front() instanceof MainMenuActivity);
	}

	@Test
	public void facebookUserCannotChangeEmailOrPassword() {
		// This sets up the Facebook account that the login button receives.
		Session.setAccount("77", "fay@example.com", "Fay", "Moss", "04/03/1992", "female");
		launch();
		click(R.id.login_facebook_btn);
		// The wizard completes the new profile: name, gender and birth date come from Facebook.
		click(R.id.profile_done_btn);
		click(R.id.profile_done_btn);
		click(R.id.profile_done_btn);
		type(R.id.profile_address_txt, "5 Oak St");
		type(R.id.profile_address_city_txt, "Pittsburgh");
		type(R.id.profile_address_state_txt, "PA");
		click(R.id.profile_done_btn);
		type(R.id.profile_zip_txt, "15222");
		click(R.id.profile_done_btn);
		pastFirstRunTutorial();
		clickRow(R.id.drawer_menu, 10);
		row(0);
		row(6);
		assertEquals(str(R.string.facebook_user_email_msg), text(R.id.custom_message_msg));
		click(R.id.custom_message_close);
		row(7);
		assertEquals(str(R.string.facebook_user_password_msg), text(R.id.custom_message_msg));
		click(R.id.custom_message_close);
		// Both editors only show a message, and send no request to the backend.
		assertEquals(0, backend.requests("user/email").size() + backend.requests("user/password").size());
	}

	@Test
	public void incompleteProfileOpensTheWizardAndOnlyADeveloperMaySwitchServers() {
		settings("bob@example.com", "secret2");
		// This account is not a developer, so the server switch is not listed.
		assertFalse(screen(), texts().contains(str(R.string.settings_dev_mode_label)));
		row(0);
		// An incomplete profile opens the wizard instead of the profile list.
		assertTrue(front() instanceof ProfileWizardActivity);
	}

	/** The membership switches the backend keeps for Ann at a business. */
	private static String switches(int business) {
		Data.Membership m = backend.account(Ann).membership(business);
		// Switch values come out as 1 or 0, so one string compares all four at once.
		return "push " + m.push + " news " + m.news + " location " + m.location + " referrals " + m.referrals;
	}

	@Test
	public void membershipSwitchesAreSavedOnBackAndRemoveLeavesTheProgram() {
		settings(Ann, "secret1");
		row(1);
		assertEquals(Arrays.asList("Bean Street Coffee", "Northside Fitness"), texts().subList(0, 2));
		row(0);
		click(R.id.membership_detail_news_btn);
		click(R.id.membership_detail_location_btn);
		back();
		// Business 1 keeps push and referrals on, and news and location off.
		assertEquals("push 1 news 0 location 0 referrals 1", switches(1));

		// Push is the master switch: off turns the others off, one of them on turns it on again.
		row(1);
		click(R.id.membership_detail_push_btn);
		click(R.id.membership_detail_referral_btn);
		back();
		// Turning push off clears the other switches; turning referrals on turns push on again.
		assertEquals("push 1 news 0 location 0 referrals 1", switches(2));
		// Each back press sends one membership/edit request.
		assertEquals(2, backend.requests("membership/edit").size());

		RetailerRepository retailers = RetailerRepository.get(front());
		// The business and its news are stored locally before the removal, so the checks after it
		// prove the removal deleted them.
		assertNotNull(retailers.queryById(2));
		assertFalse(NewsRepository.get(front()).getRetailerNews(2).isEmpty());
		row(1);
		click(R.id.membership_detail_remove_btn);
		assertEquals(Arrays.asList("Bean Street Coffee"), texts().subList(0, 1));
		assertFalse(texts().contains("Northside Fitness"));
		assertNull(backend.account(Ann).membership(2));
		assertNull(retailers.queryById(2));
		assertTrue(NewsRepository.get(front()).getRetailerNews(2).isEmpty());
	}

	@Test
	public void aboutTermsAndPrivacyShowTheirPages() throws Exception {
		settings(Ann, "secret1");
		// Each pair holds a list position and the string resource with the URL it must load.
		int[][] items = {{6, R.string.about_url}, {7, R.string.terms_url}, {8, R.string.privacy_url}};
		for (int[] item : items) {
			row(item[0]);
			WebView page = (WebView) find(R.id.web_display_webview);
			String url = shadowOf(page).getLastLoadedUrl();
			assertEquals(str(item[1]), url);
			// This opens the URL over the network, so the check needs network access; the "\\A"
			// delimiter makes Scanner return the whole body as one token.
			try (InputStream in = new URL(url).openStream()) {
				assertTrue(url, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
			}
			// The page finishes loading (Robolectric's WebView loads nothing) and the wait ends.
			shadowOf(page).getWebViewClient().onPageFinished(page, url);
			settle();
			// The progress dialog has closed.
			assertFalse(texts().contains(str(R.string.custom_progress_title)));
			back();
		}
		assertTrue(screen(), texts().contains(str(R.string.settings_about_title)));
	}

	@Test
	public void supportByEmailOrTweetOpensTheSupportPage() {
		settings(Ann, "secret1");
		row(5);
		// Row 0, support by email, opens a view intent for the support URL.
		Intent mail = opens(tapRow(0));
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(str(R.string.support_url), mail.getDataString());

		row(1);
		// Without a Twitter client the app shows a message, and closing it opens the support page.
		assertEquals(str(R.string.no_twitter_client_msg), text(R.id.custom_message_msg));
		Intent page = opens(() -> find(R.id.custom_message_close).performClick());
		assertEquals(str(R.string.support_url), page.getDataString());
	}

	@Test
	public void discoverRadiusIsSentWithTheNextDiscoverCall() {
		settings(Ann, "secret1");
		row(2);
		type(R.id.edit_distance_txt, "600");
		settle();
		// A radius of 600 is too large, so a message appears and Save stays disabled.
		assertEquals(str(R.string.discover_radius_too_large_msg), text(R.id.custom_message_msg));
		click(R.id.custom_message_close);
		assertFalse(find(R.id.edit_distance_save).isEnabled());
		type(R.id.edit_distance_txt, "25");
		click(R.id.edit_distance_km_button);
		click(R.id.edit_distance_save);
		// The settings list now shows the radius with its unit, on a second line.
		assertTrue(screen(), texts().contains(str(R.string.settings_discover_radius_title) + "\n25 km"));

		back();
		clickRow(R.id.drawer_menu, 2);
		StandInBackend.Request discover = backend.lastRequest("discover");
		// The next discover request carries the radius and metric = 1 for kilometres.
		assertEquals("25", discover.params.get("rad"));
		assertEquals("1", discover.params.get("metric"));
	}

	@Test
	public void developerSwitchesServerAndIsLoggedOut() {
		settings(Ann, "secret1");
		row(11);
		click(R.id.change_server_dev_btn);
		// Confirming the switch signs out, sends user/logout and returns to the login screen.
		click(R.id.change_server_confirm_button);
		assertTrue(front() instanceof LoginActivity);
		assertNotNull(backend.lastRequest("user/logout"));
		signIn(Ann, "secret1");
		// After the switch every request goes under /devapi/; switching back returns them to
		// /api/.
		assertTrue(backend.lastRequest("user/auth").path.startsWith("/devapi/"));
		assertTrue(backend.lastRequest("dashboard").path.startsWith("/devapi/"));

		clickRow(R.id.drawer_menu, 10);
		row(11);
		click(R.id.change_server_prod_btn);
		click(R.id.change_server_confirm_button);
		assertTrue(front() instanceof LoginActivity);
		signIn(Ann, "secret1");
		assertTrue(backend.lastRequest("user/auth").path.startsWith("/api/"));
	}

	private static String log() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogs()) sb.append(i.msg).append('\n');
		// Clearing the log means each call returns only the messages since the last call, which is
		// why the call before the first debug item throws earlier output away.
		ShadowLog.clear();
		return sb.toString();
	}

	@Test
	public void debugItemsDoWhatTheirNamesSay() {
		settings(Ann, "secret1");
		row(9);
		log();
		// Each debug item is checked by the text it writes to the log.
		clickRow(android.R.id.list, 1);
		assertTrue(log().contains("Start app settings dump"));
		clickRow(android.R.id.list, 3);
		assertTrue(log().contains("Ann Lee -- ann@example.com"));
		clickRow(android.R.id.list, 5);
		assertTrue(log().contains("Open late on Fridays"));
		clickRow(android.R.id.list, 7);
		assertTrue(log().contains("Northside Fitness"));
		clickRow(android.R.id.list, 9);
		assertTrue(log().contains("program.png"));
		clickRow(android.R.id.list, 8);
		assertTrue(log().contains("decrypt Sam's test string"));
		// After item 8 the stored password is the test string that item logs.
		assertEquals("Sam's test string", AuthRepo.get().getPassword());
		clickRow(android.R.id.list, 12);
		clickRow(android.R.id.list, 13);
		// split with a limit of -1 keeps trailing empty parts, so the number of parts minus one
		// counts matches, one for each of items 12 and 13.
		assertEquals(2, log().split("decrypted: 1234:04:17:ALEX:EXAMPLE", -1).length - 1);
		clickRow(android.R.id.list, 14);
		assertTrue(log().contains("Date is"));

		clickRow(android.R.id.list, 2);
		clickRow(android.R.id.list, 3);
		// After item 2, item 3's dump no longer contains the account's email.
		assertFalse(log().contains("ann@example.com"));
		clickRow(android.R.id.list, 4);
		assertTrue(NewsRepository.get(front()).getRetailerNews(1).isEmpty());
		clickRow(android.R.id.list, 6);
		// Item 4 empties business 1's news, and item 6 leaves no stored retailers.
		assertEquals(0, RetailerRepository.get(front()).getRetailerCount());
		clickRow(android.R.id.list, 10);
		clickRow(android.R.id.list, 9);
		// After item 10, item 9 no longer lists the image, yet the memory cache still holds
		// entries until item 11 empties it.
		assertFalse(log().contains("program.png"));
		assertFalse(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		clickRow(android.R.id.list, 11);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		clickRow(android.R.id.list, 0);
		// Item 0 leaves no crypt key.
		assertNull(AppSettingsRepository.get().getCryptKey());
	}
}
