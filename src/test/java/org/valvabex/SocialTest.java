/*
 * Covers Facebook and Twitter: Facebook sign-up and sign-in, connecting and disconnecting both
 * services in Settings, and sharing businesses and rewards to them or by QR code. Each test sets
 * up the Facebook account the login will return, signs in, then moves through fixed drawer and
 * settings-list positions held in constants. Twitter's authorize page is never rendered: authorize
 * fetches the loaded URL itself and passes the redirect to the screen's WebViewClient, which ends
 * the connect or share flow. Assertions compare the screen text with what the backend recorded:
 * share codes, share requests, tweets, feed posts and session counts.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Request;
import com.facebook.Session;
import com.valvabex.common.repository.AuthRepo;

import org.junit.Test;
import org.valvabex.login.LoginActivity;
import org.valvabex.login.LoginFragment;
import org.valvabex.login.UserPassFragment;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.settings.SettingsActivity;
import org.valvabex.settings.profile.ProfileWizardActivity;
import org.valvabex.share.SharePeerFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.backend.StandInBackend;
import standin.backend.TwitterStandIn;

public class SocialTest extends AppTest {

	private static final String Ann = "ann@example.com";
	private static final String Carl = "carl@example.com";
	/**
	 * Share and Settings are drawer row indices; TwitterRow and FacebookRow are rows of the
	 * settings list, and the settingsRow checks depend on all four staying in place.
	 */
	private static final int Share = 7, Settings = 10, TwitterRow = 3, FacebookRow = 4;

	@Test
	public void facebookSignUpOpensTheProfileWizardWithTheFacebookName() {
		// Sets the profile the Facebook login will return before the app starts; the wizard then
		// shows its first and last name.
		Session.setAccount("fb-carl", Carl, "Carl", "Fox", "04/12/1990", "male");
		launch();
		click(R.id.login_facebook_btn);

		assertTrue(front() instanceof ProfileWizardActivity);
		assertTrue(screen(), texts().containsAll(Arrays.asList("Carl", "Fox")));
		// The Facebook access token goes to fbauth as the password, and the backend stores the
		// account's password with a $fb prefix.
		assertEquals(Session.getActiveSession().getAccessToken(), backend.lastRequest("user/fbauth").params.get("pass"));
		assertTrue(backend.account(Carl).password.startsWith("$fb"));
		assertTrue(AuthRepo.get().isLoggedInWithFacebook());
	}

	@Test
	public void facebookWithoutAnAccountLeavesBothLoginScreensAsTheyWere() {
		// With no Facebook account to return, the login fails on both the landing form and the
		// email-and-password form.
		Session.clearAccount();
		launch();
		click(R.id.login_facebook_btn);
		fragment(LoginFragment.class);
		assertFalse(screen(), texts().contains("Please wait"));

		click(R.id.login_btn);
		click(R.id.login_facebook_btn);
		fragment(UserPassFragment.class);
		// the spinner the button put up is gone: the screen takes input again
		assertFalse(screen(), texts().contains("Please wait"));
		assertTrue(front() instanceof LoginActivity);
		assertTrue(backend.requests("user/fbauth").isEmpty());
	}

	@Test
	public void aFacebookMemberSignsInWithFacebookAndDisconnectingItLogsThemOut() {
		Session.setAccount("fb-carl", Carl, "Carl", "Fox", "04/12/1990", "male");
		launch();
		click(R.id.login_btn);
		click(R.id.login_facebook_btn);
		pastFirstRunTutorial();
		assertTrue(front() instanceof MainMenuActivity);
		// fbauth identifies the user by the email from the Facebook profile.
		assertEquals(Carl, backend.lastRequest("user/fbauth").params.get("user"));

		clickRow(R.id.drawer_menu, Settings);
		assertEquals("Facebook connected", settingsRow(FacebookRow));
		clickRow(R.id.list_fragment_list, FacebookRow);
		assertTrue(screen(), texts().contains("You log in with Facebook. Disconnecting it logs you out. Continue?"));
		clickText("Disconnect");
		// Disconnecting closes the Facebook session and ends the backend session, since this
		// member has no password to fall back on.
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals(0, backend.sessions(Carl));
		back();
		assertTrue(front() instanceof LoginActivity);
	}

	@Test
	public void twoBusinessesAreSharedOnFacebookTwitterAndByQrCode() {
		Session.setAccount("fb-ann", Ann, "Ann", "Lee", "05/17/1990", "female");
		signIn(Ann, "secret1");
		clickRow(R.id.drawer_menu, Share);
		clickRow(R.id.share_retailer_grid, 0);
		assertTrue(screen(), texts().contains("Share Bean Street Coffee"));

		click(R.id.share_facebook_btn);
		assertTrue(screen(), texts().contains("You shared Bean Street Coffee on Facebook."));
		// Share codes are keyed as retailer id and share type: here retailer 1 shared by type 1,
		// which the request below confirms as Facebook.
		String code = backend.account(Ann).share_codes.get("1:1");
		assertEquals("1", backend.lastRequest("retailers/share").params.get("share_type"));
		assertTrue(Request.getFeedPosts().get(0).getString("message").contains(code));
		// The code is also kept on the locally stored retailer, which is how the Twitter share
		// below reuses it.
		assertEquals(code, RetailerRepository.get(front()).getIdMap().get(1).share_code);
		clickText("OK");

		// not yet authorised: the authorize page first, then the tweet, with the code already kept
		click(R.id.share_twitter_btn);
		authorize();
		assertTrue(screen(), texts().contains("Your tweet was sent."));
		assertEquals("Join me at Bean Street Coffee (beanstreet) with code " + code + "!", lastTweet());
		// Still one share request: the tweet used the code already kept, so nothing new was
		// fetched.
		assertEquals(1, backend.requests("retailers/share").size());
		clickText("OK");

		click(R.id.share_phone_btn);
		// The QR share is type 3, so it gets its own code under key 1:3.
		String qr = backend.account(Ann).share_codes.get("1:3");
		assertEquals("3", backend.lastRequest("retailers/share").params.get("share_type"));
		assertNotNull(((ImageView) find(R.id.share_qr_image)).getDrawable());
		// The QR code reaches SharePeerFragment through its arguments under CodeTag.
		assertEquals(qr, fragment(SharePeerFragment.class).getArguments().getString(SharePeerFragment.CodeTag));
		assertEquals(qr, RetailerRepository.get(front()).getIdMap().get(1).share_qr_code);
		click(R.id.share_qr_close);
		back();

		clickRow(R.id.share_retailer_grid, 1);
		click(R.id.share_twitter_btn);
		String code2 = backend.account(Ann).share_codes.get("2:2");
		// Retailer 2 shared by Twitter, type 2, gets a fresh code under key 2:2.
		assertEquals("Join me at Northside Fitness (northsidefit) with code " + code2 + "!", lastTweet());
		clickText("OK");
		click(R.id.share_facebook_btn);
		assertTrue(Request.getFeedPosts().get(1).getString("message").contains(code2));
		// Three requests in all: Facebook and QR for retailer 1, Twitter for retailer 2; the
		// Facebook share of retailer 2 reused the code already kept.
		assertEquals(3, backend.requests("retailers/share").size());
		assertEquals(code2, RetailerRepository.get(front()).getIdMap().get(2).share_code);
	}

	@Test
	public void aBusinessNoLongerStoredHereIsStillSharedByQrCode() {
		signIn(Ann, "secret1");
		clickRow(R.id.drawer_menu, Share);
		clickRow(R.id.share_retailer_grid, 0);
		// Meanwhile Bean Street Coffee leaves this phone's table, as a sync takes off a business left elsewhere.
		RetailerRepository.get(front()).clear();
		click(R.id.share_phone_btn);
		// The QR code is still fetched from the backend even though the retailer is no longer
		// stored on the device.
		assertEquals(backend.account(Ann).share_codes.get("1:3"), fragment(SharePeerFragment.class).getArguments().getString(SharePeerFragment.CodeTag));
	}

	@Test
	public void aRefusedFacebookLoginWhileSharingLeavesTheScreenUsable() {
		backend.account(Ann).rewards.get(0).redeemed = "2024-07-01 09:00:00";
		Session.clearAccount();
		signIn(Ann, "secret1");
		// Read from the resources so the check follows whatever the string resource holds.
		String notConnected = front().getString(R.string.share_facebook_not_connected_msg);
		clickRow(R.id.drawer_menu, Share);
		clickRow(R.id.share_retailer_grid, 1);
		// the first tap fetches the code, the second has it; each gets one message, after the refusal
		for (int i = 0; i < 2; i++) {
			click(R.id.share_facebook_btn);
			assertTrue(screen(), texts().contains(notConnected));
			clickText("Close");
			// Close removes both the message and the progress spinner, so the screen takes input
			// again.
			assertFalse(screen(), texts().contains(notConnected) || texts().contains("Please wait"));
		}
		back();

		((SherlockFragmentActivity) front()).getSupportActionBar().getTabAt(0).select();
		settle();
		expand(0);
		click(R.id.share_reward_child_facebook);
		assertTrue(screen(), texts().contains(notConnected));
		clickText("Close");
		assertFalse(screen(), texts().contains("Please wait"));
		// The reward's Facebook button is enabled again after the refusal, and no post or reward
		// share was sent.
		assertTrue(find(R.id.share_reward_child_facebook).isEnabled());
		assertTrue(Request.getFeedPosts().isEmpty());
		assertTrue(backend.requests("rewards/share").isEmpty());
	}

	@Test
	public void twoRewardsAreSharedAndEachSharedButtonGoes() {
		backend.account(Ann).rewards.get(0).redeemed = "2024-07-01 09:00:00";
		Session.setAccount("fb-ann", Ann, "Ann", "Lee", "05/17/1990", "female");
		signIn(Ann, "secret1");
		connectTwitter();
		back();
		clickRow(R.id.drawer_menu, Share);
		((SherlockFragmentActivity) front()).getSupportActionBar().getTabAt(0).select();
		settle();
		assertTrue(screen(), texts().containsAll(Arrays.asList("One drink, any size.", "Six pastries of your choice.")));

		expand(0);
		click(R.id.share_reward_child_facebook);
		assertTrue(screen(), texts().contains("Your reward was shared on Facebook."));
		assertEquals("I just earned Free coffee at Bean Street Coffee!", Request.getFeedPosts().get(0).getString("message"));
		clickText("OK");
		// Sharing disables only the button for the platform used; the other stays enabled.
		assertFalse(find(R.id.share_reward_child_facebook).isEnabled());
		assertTrue(find(R.id.share_reward_child_twitter).isEnabled());

		expand(1);
		click(R.id.share_reward_child_twitter);
		assertTrue(screen(), texts().contains("Your reward was shared on Twitter."));
		assertEquals("I just earned Pastry box at Bean Street Coffee (beanstreet)!", lastTweet());
		clickText("OK");
		assertFalse(find(R.id.share_reward_child_twitter).isEnabled());
		assertTrue(find(R.id.share_reward_child_facebook).isEnabled());
		// The backend records each platform's share on the reward itself: Facebook on the first
		// reward, Twitter on the second.
		assertEquals(1, backend.account(Ann).rewards.get(0).fb_shared);
		assertEquals(1, backend.account(Ann).rewards.get(1).tw_shared);
		assertEquals(0, backend.account(Ann).rewards.get(1).fb_shared);
	}

	@Test
	public void twitterConnectsInSettingsTweetsWithItsTokenAndIsRemovedAfterAsking() {
		signIn(Ann, "secret1");
		connectTwitter();
		assertEquals("Twitter (disconnect)", settingsRow(TwitterRow));
		back();
		// Connecting keeps the Twitter token in the app settings, and the tweet request below
		// carries it as oauth_token.
		String token = AppSettingsRepository.get().getTwitterToken();
		assertNotNull(token);

		clickRow(R.id.drawer_menu, Share);
		clickRow(R.id.share_retailer_grid, 0);
		click(R.id.share_twitter_btn);
		assertTrue(screen(), texts().contains("Your tweet was sent."));
		assertEquals(token, lastTwitterRequest().params.get("oauth_token"));
		clickText("OK");
		back();

		clickRow(R.id.drawer_menu, Settings);
		clickRow(R.id.list_fragment_list, TwitterRow);
		// Cancel leaves the account connected; only OK in the second dialog disconnects it.
		clickText("Cancel");
		assertEquals("Twitter (disconnect)", settingsRow(TwitterRow));
		clickRow(R.id.list_fragment_list, TwitterRow);
		assertTrue(screen(), texts().contains("Disconnect your Twitter account?"));
		clickText("OK");
		assertTrue(screen(), texts().contains("Your Twitter account was disconnected."));
		clickText("OK");
		assertEquals("Twitter (connect)", settingsRow(TwitterRow));
		back();
		// The disconnect also clears the kept token.
		assertNull(AppSettingsRepository.get().getTwitterToken());
	}

	@Test
	public void facebookConnectsInSettingsWithThePublishPermissionAndDisconnects() {
		Session.setAccount("fb-ann", Ann, "Ann", "Lee", "05/17/1990", "female");
		signIn(Ann, "secret1");
		clickRow(R.id.drawer_menu, Settings);
		assertEquals("Connect Facebook", settingsRow(FacebookRow));
		clickRow(R.id.list_fragment_list, FacebookRow);
		// The connect in Settings requests only the publish permission.
		assertEquals(Arrays.asList("publish_actions"), Session.getActiveSession().getPermissions());
		assertEquals("Facebook connected", settingsRow(FacebookRow));
		assertFalse(screen(), texts().contains("Please wait"));

		clickRow(R.id.list_fragment_list, FacebookRow);
		assertTrue(screen(), texts().contains("Disconnect your Facebook account?"));
		clickText("Disconnect");
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("Connect Facebook", settingsRow(FacebookRow));
		// a member who signs in with a password stays signed in
		assertEquals(1, backend.sessions(Ann));
		assertTrue(front() instanceof SettingsActivity);
	}

	@Test
	public void twitterErrorsShowTheirMessages() {
		// The long name makes the tweet text too long, so the post is refused and the error
		// message is shown.
		backend.data().businesses.get(0).name = "Bean Street Coffee, the small-batch roastery and pastry kitchen of the East End, open late on Friday nights";
		signIn(Ann, "secret1");
		clickRow(R.id.drawer_menu, Settings);
		// the user turns the authorize page down: nothing is kept
		clickRow(R.id.list_fragment_list, TwitterRow);
		// The callback carries denied, so the connect fails and the row still offers connect.
		webViewGoesTo("valvabex-twitter://callback?denied=1");
		assertTrue(screen(), texts().contains("Your Twitter account could not be connected."));
		clickText("OK");
		assertEquals("Twitter (connect)", settingsRow(TwitterRow));

		connectTwitterHere();
		back();
		clickRow(R.id.drawer_menu, Share);
		clickRow(R.id.share_retailer_grid, 0);
		click(R.id.share_twitter_btn);
		assertTrue(screen(), texts().containsAll(Arrays.asList("Twitter error", "The tweet is too long.")));
		clickText("OK");
		// After the error the Twitter button is enabled again and no tweet was stored.
		assertTrue(find(R.id.share_twitter_btn).isEnabled());
		assertTrue(backend.tweets().isEmpty());
	}

	// ---- helpers ----

	/** Settings, its Twitter row, the authorize page, the message. */
	private void connectTwitter() {
		// Needs the main menu in front so the drawer can open Settings.
		clickRow(R.id.drawer_menu, Settings);
		connectTwitterHere();
	}

	private void connectTwitterHere() {
		// The Twitter row opens the authorize page in the web view, which authorize then
		// completes.
		clickRow(R.id.list_fragment_list, TwitterRow);
		authorize();
		assertTrue(screen(), texts().contains("Your Twitter account is connected."));
		clickText("OK");
	}

	/**
	 * The WebView loads no page under Robolectric: the authorize page the screen opened is fetched
	 * from the Twitter stand-in, and its redirect is handed to the screen's WebViewClient.
	 */
	private void authorize() {
		WebView web = (WebView) find(R.id.web_display_webview);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			// Redirects are not followed, so the 302 and its Location header, the callback the
			// screen waits for, can be read.
			c.setInstanceFollowRedirects(false);
			assertEquals(302, c.getResponseCode());
			webViewGoesTo(c.getHeaderField("Location"));
		} catch (java.io.IOException e) {
			// Turns an I/O failure into a test failure, so callers need not declare IOException.
			throw new AssertionError(e);
		}
	}

	private void webViewGoesTo(String url) {
		WebView web = (WebView) find(R.id.web_display_webview);
		// The screen's WebViewClient must claim the URL, meaning it handles the callback instead
		// of loading a page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		settle();
	}

	private String lastTweet() {
		List<TwitterStandIn.Tweet> tweets = backend.tweets();
		// The newest tweet is the last in the list; with no tweets, get(-1) throws.
		return tweets.get(tweets.size() - 1).text;
	}

	private StandInBackend.Request lastTwitterRequest() {
		List<StandInBackend.Request> all = backend.requests();
		// Scans from the end, so the newest status update wins when several were posted.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.endsWith("statuses/update.json")) return all.get(i);
		}
		throw new AssertionError("no tweet was posted");
	}

	private void expand(int group) {
		((ExpandableListView) find(R.id.share_reward_list)).expandGroup(group);
		// Expanding a group creates its child rows, which need settling before their buttons can
		// be found.
		settle();
	}

	private String settingsRow(int pos) {
		ListView list = (ListView) find(R.id.list_fragment_list);
		// Builds the row from the adapter with no recycled view, so the label can be read even
		// when the row is off screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.settings_item_text)).getText().toString();
	}
}
