/*
 * Covers earning points. The capture activity is fed text through CaptureActivity.pointCameraAt
 * instead of a camera, and the keyword screen is typed into. Results are checked in the reward
 * dialog, in the backend's request log and in per-business point totals. The remaining tests walk
 * the tutorial pages from the drawer and the scanner's help, the first-run tutorial after logging
 * in, and the FAQ screen, whose link rows start view intents that Robolectric records.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.google.zxing.client.android.CaptureActivity;
import com.valvabex.common.scan.ValvabexCaptureActivity;
import com.valvabex.common.tutorial.TutorialActivity;
import com.valvabex.common.util.BaseUtils;

import java.util.Arrays;
import java.util.List;

import org.valvabex.business.BusinessActivity;
import org.valvabex.mainscreen.MainMenuActivity;

/** Scanning a code, entering a keyword, the tutorial and the FAQ. */
public class EarnPointsTest extends AppTest {

	/**
	 * Drawer row positions, matching the menu order MainScreenTest checks.
	 */
	private static final int DrawerScan = 4, DrawerEnter = 5, DrawerTutorial = 9;

	private void scan(String text) {
		CaptureActivity.pointCameraAt(text);
		// Lets the scan request and the dialog it leads to finish before the test looks at the
		// screen.
		settle();
	}

	private void enter(String keyword) {
		type(R.id.enter_keyword_code_text, keyword);
		click(R.id.enter_keyword_done);
	}

	private void assertShown(String... texts) {
		assertTrue(screen(), texts().containsAll(Arrays.asList(texts)));
	}

	/** Each detail row's texts differ in colour from what lies behind them. */
	private void assertDetailRowsReadable() {
		ListView list = (ListView) find(R.id.reward_result_details_list);
		assertTrue(list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : new int[] {R.id.reward_detail_list_item_detail, R.id.reward_detail_list_item_points}) {
				TextView t = (TextView) list.getChildAt(i).findViewById(id);
				// Walks up from each text to the nearest ancestor whose background is a plain
				// colour, passing over ancestors with other backgrounds, and requires the text
				// colour to differ from it.
				View p = (View) t.getParent();
				while (!(p.getBackground() instanceof ColorDrawable)) p = (View) p.getParent();
				assertNotEquals(((ColorDrawable) p.getBackground()).getColor(), t.getCurrentTextColor());
			}
		}
	}

	@Test
	public void scanCodesForPoints() {
		signIn("bob@example.com", "secret2");
		menu(R.id.action_scan);
		assertTrue(front() instanceof ValvabexCaptureActivity);
		scan("BEAN0001");
		// The scan gives 25 and joining adds a 50 bonus, so the account's total at business 1
		// becomes 75.
		assertShown("Bean Street Coffee", "25", "You earned 25 points", "Joining bonus", "50");
		assertDetailRowsReadable();
		assertEquals("BEAN0001", backend.lastRequest("scan").params.get("string"));
		// Bob had not joined: the business is synced before the dialog shows.
		List<?> all = backend.requests();
		// Request order proves the sync happens after the scan reply, not before the scan.
		assertTrue(all.indexOf(backend.lastRequest("retailers/sync")) > all.indexOf(backend.lastRequest("scan")));
		assertEquals(75, backend.account("bob@example.com").points(1));
		clickText("Close");
		assertTrue(front() instanceof BusinessActivity);
		assertShown("Bean Street Coffee", "75");

		back();
		clickRow(R.id.drawer_menu, DrawerScan);
		// The code is taken from inside a link's query; only the value after code= is sent, as the
		// next assertion shows.
		scan("https://example.com/s?code=FIT00001");
		assertShown("Northside Fitness", "40", "You earned 40 points");
		assertEquals("FIT00001", backend.lastRequest("scan").params.get("string"));
		assertEquals(40 + 30, backend.account("bob@example.com").points(2));
	}

	@Test
	public void scannerButtonsAndTextsTheAppRejects() {
		signIn("bob@example.com", "secret2");
		menu(R.id.action_scan);
		TextView torch = (TextView) find(R.id.capture_torch);
		click(R.id.capture_torch);
		// The torch button's text colour switches between the theme's flash-on and flash-off
		// colours with each tap.
		assertEquals(BaseUtils.getThemeColor(front(), R.attr.scan_flash_on_color), torch.getCurrentTextColor());
		click(R.id.capture_torch);
		assertEquals(BaseUtils.getThemeColor(front(), R.attr.scan_flash_off_color), torch.getCurrentTextColor());
		click(R.id.custom_capture_cancel);
		assertTrue(front() instanceof MainMenuActivity);

		// No '=' and under 8 characters; an empty text.
		menu(R.id.action_scan);
		scan("BEAN001");
		assertShown("Whoops!", "This code you scanned is not for ValvaBex.");
		clickText("OK");
		menu(R.id.action_scan);
		scan("");
		assertShown("Whoops!", "No valid code was scanned. Please try again.");
		// Both texts are turned away by the app itself, so no scan request is ever sent.
		assertTrue(backend.requests("scan").isEmpty());
	}

	@Test
	public void codesTheBackendRejectsAndKnownBusinesses() {
		signIn("bob@example.com", "secret2");
		menu(R.id.action_scan);
		scan("BEAN0001");
		clickText("Close");
		back();
		// The business is stored now: no sync before the result.
		int syncs = backend.requests("retailers/sync").size();
		menu(R.id.action_scan);
		scan("BEANDAILY");
		assertShown("Bean Street Coffee", "You earned 5 points");
		assertEquals(syncs, backend.requests("retailers/sync").size());
		clickText("Close");
		back();

		menu(R.id.action_scan);
		scan("BEAN0001");
		assertShown("This code has already been used.");
		clickText("Close");
		menu(R.id.action_scan);
		scan("NOTACODE");
		assertShown("This code is not valid.");
		// 75 from the first scan plus 5 from the daily code makes 80; the reused and invalid codes
		// add nothing.
		assertEquals(80, backend.account("bob@example.com").points(1));
	}

	@Test
	public void enterKeywordsForPoints() {
		signIn("bob@example.com", "secret2");
		menu(R.id.action_enter);
		enter("latte");
		assertShown("Bean Street Coffee", "10", "You earned 10 points", "Joining bonus");
		assertEquals("latte", backend.lastRequest("enter").params.get("string"));
		// 10 for the keyword plus the 50 joining bonus makes 60.
		assertEquals(60, backend.account("bob@example.com").points(1));
		clickText("Close");
		assertTrue(front() instanceof BusinessActivity);
		assertShown("Bean Street Coffee");

		back();
		clickRow(R.id.drawer_menu, DrawerEnter);
		enter("STRETCH");
		assertShown("Northside Fitness", "15", "You earned 15 points");
		assertEquals(15 + 30, backend.account("bob@example.com").points(2));
	}

	@Test
	public void emptyAndUnknownKeywords() {
		signIn("bob@example.com", "secret2");
		menu(R.id.action_enter);
		// Done is enabled only while the field holds text, and turns off again when it is cleared.
		assertFalse(find(R.id.enter_keyword_done).isEnabled());
		type(R.id.enter_keyword_code_text, "x");
		assertTrue(find(R.id.enter_keyword_done).isEnabled());
		type(R.id.enter_keyword_code_text, "");
		assertFalse(find(R.id.enter_keyword_done).isEnabled());
		click(R.id.enter_keyword_cancel);
		assertTrue(front() instanceof MainMenuActivity);
		assertTrue(backend.requests("enter").isEmpty());

		menu(R.id.action_enter);
		enter("NOPE");
		assertShown("This code is not valid.");
		// The dialog shows the app's own message for a refused keyword.
		assertFalse(texts().contains("Unknown keyword"));
	}

	@Test
	public void tutorialFromTheDrawerAndTheScannersHelp() {
		signIn("bob@example.com", "secret2");
		clickRow(R.id.drawer_menu, DrawerTutorial);
		assertShown("Join programs", "Next");
		clickText("Next");
		assertShown("Earn points", "Next");
		// Back on the second page returns to the first page rather than leaving the tutorial.
		back();
		assertShown("Join programs");
		clickText("Next");
		clickText("Next");
		assertShown("Get rewards", "Done");
		clickText("Done");
		assertTrue(front() instanceof MainMenuActivity);

		menu(R.id.action_scan);
		menu(R.id.zxing_menu_help);
		assertShown("Scanning", "Hold the code inside the frame until the phone vibrates.", "Done");
		clickText("Done");
		assertTrue(front() instanceof ValvabexCaptureActivity);
		click(R.id.custom_capture_cancel);
	}

	@Test
	public void firstRunTutorialOpensOnceOverTheMainScreenAfterSigningIn() {
		launch();
		click(R.id.login_btn);
		// Logging in for the first time puts the tutorial over the main screen.
		logIn("bob@example.com", "secret2");
		assertTrue(front() instanceof TutorialActivity);
		assertShown("Join programs", "Next");
		pastFirstRunTutorial();
		assertTrue(front() instanceof MainMenuActivity);
		back();
		// The tutorial has finished and left the stack, so back from the main screen leaves
		// nothing in front.
		assertNull("Back on the main screen leaves the app", front());
		launch();
		// On the next launch the session is kept and the tutorial is not shown again, so the main
		// menu opens directly.
		assertTrue(front() instanceof MainMenuActivity);
	}

	@Test
	public void faqQuestionsExpandAndLinksOpen() {
		signIn("bob@example.com", "secret2");
		// The boolean extra opens the tutorial activity as the FAQ list.
		start(new Intent(front(), TutorialActivity.class).putExtra("com.common.valvabex.tutorial.faq", true), -1);
		assertShown("Frequently Asked Questions", "How do I earn points?", "Is there a video guide?");
		// Answers stay hidden until their question is tapped.
		assertFalse(texts().contains("Scan the code on your receipt or enter it under Enter code."));
		clickRow(R.id.tutorial_faq_list, 0);
		assertShown("Scan the code on your receipt or enter it under Enter code.");
		// Tapping again collapses the answer, so the next row positions are the same as in the
		// collapsed list.
		clickRow(R.id.tutorial_faq_list, 0);

		clickRow(R.id.tutorial_faq_list, 2);
		assertShown("Our support page answers more questions.", "More information");
		find(R.id.faq_child_html_link_lbl).performClick();
		Intent link = shadowOf(front()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link opens the support address from the app's string resources with a view intent.
		assertEquals(front().getString(R.string.support_url), link.getDataString());
		clickRow(R.id.tutorial_faq_list, 2);

		clickRow(R.id.tutorial_faq_list, 3);
		find(R.id.faq_child_video_link_lbl).performClick();
		assertEquals(front().getString(R.string.faq_video_url), shadowOf(front()).getNextStartedActivityForResult().intent.getDataString());
	}
}
