/*
 * Tests the Card Link screen, reached from drawer row 8, for the first account. Cards are seeded
 * straight into the backend account with Utils.ccEncrypt, and results are read back with
 * Utils.ccDecrypt, both using the application context. The plain text joins last four digits,
 * month, year, first name and last name with colons, as the seeds show. wizard() drives the
 * number, expiry and name pages in order; each page's button must be clicked before the next
 * page's fields exist. Tests check list and detail texts, validation dialogs dismissed with OK,
 * and which cards requests were sent.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.valvabex.cardlink.CardLinkDetail;
import org.valvabex.cardlink.CardLinkExprPage;
import org.valvabex.cardlink.CardLinkNamePage;
import org.valvabex.cardlink.CardLinkNumberPage;
import org.valvabex.cardlink.CardLinkWizard;
import org.valvabex.utils.Utils;

import standin.backend.Data;

/** The linked cards of an account, through the drawer's Card Link screen. */
public class CardLinkTest extends AppTest {

	private static final String Ann = "ann@example.com";

	private Context app() {
		// The application context passed to the encrypt and decrypt helpers, so seeding and
		// reading use the same context.
		return RuntimeEnvironment.getApplication();
	}

	/** The plain card info the backend keeps for the account, in order. */
	private List<String> kept() {
		List<String> out = new ArrayList<String>();
		// Decrypts every stored card in the order the backend list holds them, so assertions can
		// compare whole lists.
		for (Data.Card c : backend.account(Ann).cards) out.add(Utils.ccDecrypt(app(), c.card_info));
		return out;
	}

	private void openCardLink() {
		signIn(Ann, "secret1");
		clickRow(R.id.drawer_menu, 8);
		assertTrue(screen(), texts().contains("Card Link"));
	}

	private void seedCards() {
		for (String info : new String[] {"1234:07:21:ANN:LEE", "9876:11:23:ANN:SMITH"}) {
			Data.Card c = new Data.Card();
			// Each id comes from the list size before the add, so two seeds on an empty list get
			// 70 and 71.
			c.card_id = 70 + backend.account(Ann).cards.size();
			c.card_info = Utils.ccEncrypt(app(), info);
			backend.account(Ann).cards.add(c);
		}
	}

	private void wizard(String last4, String date, String first, String last) {
		click(R.id.linked_card_add_btn);
		type(R.id.cardlink_number_pg_number, last4);
		click(R.id.cardlink_number_next_btn);
		type(R.id.cardlink_expr_pg_date, date);
		click(R.id.cardlink_expr_next_btn);
		// A null name skips typing, which leaves whatever the name page was filled with.
		if (first != null) type(R.id.cardlink_name_pg_first, first);
		if (last != null) type(R.id.cardlink_name_pg_last, last);
		click(R.id.cardlink_name_pg_done_btn);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	@Test
	public void listShowsEachLinkedCardDecrypted() {
		seedCards();
		openCardLink();
		// Opening the screen fetches the card list with GET.
		assertEquals("GET", backend.lastRequest("cards").method);
		List<String> t = texts();
		assertTrue(t.toString(), t.contains("1234") && t.contains("9876"));
		assertTrue(t.toString(), t.contains("Linked Card"));
		// Row 1 is the second seeded card, whose expiry and last name the detail screen then
		// shows.
		clickRow(R.id.linked_card_list, 1);
		fragment(CardLinkDetail.class);
		t = texts();
		assertTrue(t.toString(), t.contains("11/23") && t.contains("SMITH"));
	}

	@Test
	public void addTwoCardsThroughTheWizard() {
		openCardLink();
		assertTrue(texts().contains("No linked cards yet"));
		// The first card keeps the name page's own values and the second types lowercase names;
		// kept() then shows both upper-cased.
		wizard("1234", "07/21", null, null);
		wizard("0042", "12/24", "jo", "park");
		// Finishing the wizard returns to the main menu activity, whose list now shows both cards.
		assertTrue(front() instanceof org.valvabex.mainscreen.MainMenuActivity);
		assertEquals(2, backend.requests("cards/create").size());
		// The name page starts from the profile's name; the wizard upper-cases what is typed.
		assertEquals(List.of("1234:07:21:ANN:LEE", "0042:12:24:JO:PARK"), kept());
		List<String> t = texts();
		assertTrue(t.toString(), t.contains("1234") && t.contains("0042"));
		assertFalse(t.contains("No linked cards yet"));
	}

	@Test
	public void wizardPagesCheckTheirFieldsAndTheBackendRefusesADuplicate() {
		seedCards();
		openCardLink();
		click(R.id.linked_card_add_btn);
		// An empty number, one with a letter and one of three digits each leave the number page
		// showing; fragment() fails if it is not.
		for (String bad : new String[] {"", "12a4", "123"}) {
			type(R.id.cardlink_number_pg_number, bad);
			click(R.id.cardlink_number_next_btn);
			fragment(CardLinkNumberPage.class);
		}
		type(R.id.cardlink_number_pg_number, "1234");
		click(R.id.cardlink_number_next_btn);
		// Pairs of typed expiry and expected message. The month is judged first: "13/21" and ""
		// fail on the month, while "11" passes as a month and fails because it has no year.
		String[][] dates = {{"13/21", "Invalid month"}, {"07/13", "Invalid year"}, {"07/25", "Invalid year"},
				{"", "Invalid month"}, {"11", "Invalid year"}};
		for (String[] d : dates) {
			type(R.id.cardlink_expr_pg_date, d[0]);
			click(R.id.cardlink_expr_next_btn);
			assertTrue(screen(), texts().contains(d[1]));
			clickText("OK");
			fragment(CardLinkExprPage.class);
		}
		type(R.id.cardlink_expr_pg_date, "07/21");
		click(R.id.cardlink_expr_next_btn);
		type(R.id.cardlink_name_pg_first, "");
		click(R.id.cardlink_name_pg_done_btn);
		assertTrue(screen(), texts().contains("Please enter the first name on the card."));
		clickText("OK");
		type(R.id.cardlink_name_pg_first, "Ann");
		type(R.id.cardlink_name_pg_last, "");
		click(R.id.cardlink_name_pg_done_btn);
		assertTrue(screen(), texts().contains("Please enter the last name on the card."));
		clickText("OK");
		fragment(CardLinkNamePage.class);
		// Nothing is sent to the backend while a name is missing.
		assertTrue(backend.requests("cards/create").isEmpty());
		// The same card as the first one linked: the backend answers 819.
		type(R.id.cardlink_name_pg_last, "Lee");
		// The card now matches the first seeded card in every field. The backend refuses it, the
		// wizard closes with the message, and the account still holds two cards.
		click(R.id.cardlink_name_pg_done_btn);
		assertFalse(front() instanceof CardLinkWizard);
		assertTrue(screen(), texts().contains("This card is already linked."));
		assertEquals(2, kept().size());
	}

	@Test
	public void seeAndRemoveACard() {
		seedCards();
		openCardLink();
		clickRow(R.id.linked_card_list, 0);
		List<String> t = texts();
		assertTrue(t.toString(), t.contains("07/21") && t.contains("ANN") && t.contains("LEE"));
		// Outside edit mode this button removes the card and asks first; Cancel in that dialog
		// sends nothing.
		click(R.id.card_detail_cancel_btn);
		assertTrue(screen(), texts().contains("Remove this card from your account?"));
		clickText("Cancel");
		assertTrue(backend.requests("cards/delete").isEmpty());
		click(R.id.card_detail_cancel_btn);
		clickText("OK");
		// The delete request carries deactivated=1, and only the first card leaves the backend's
		// list.
		assertEquals("1", backend.lastRequest("cards/delete").params.get("deactivated"));
		assertEquals(List.of("9876:11:23:ANN:SMITH"), kept());
		t = texts();
		assertTrue(t.toString(), t.contains("9876") && !t.contains("1234"));
	}

	@Test
	public void editACardAndTheListShowsIt() {
		seedCards();
		openCardLink();
		clickRow(R.id.linked_card_list, 1);
		// Detail fields stay disabled until Edit is tapped; even then, the last four digits stay
		// locked.
		assertFalse(find(R.id.card_detail_last_name).isEnabled());
		click(R.id.card_detail_edit_btn);
		assertEquals("Save", text(R.id.card_detail_edit_btn));
		assertFalse(find(R.id.card_detail_last4).isEnabled());
		// Typing 0322 here becomes 03/22, which the stored text records as month 03 and year 22.
		type(R.id.card_detail_expires, "0322"); // the field lays digits out as MM/YY
		type(R.id.card_detail_last_name, "Jones");
		click(R.id.card_detail_edit_btn);
		assertEquals(List.of("1234:07:21:ANN:LEE", "9876:03:22:ANN:JONES"), kept());
		// The update is addressed by the edited card's own id, the second in the list.
		assertEquals("" + backend.account(Ann).cards.get(1).card_id, backend.lastRequest("cards/update").params.get("card_id"));
		assertFalse(texts().contains("Save"));
		clickRow(R.id.linked_card_list, 1);
		List<String> t = texts();
		assertTrue(t.toString(), t.contains("03/22") && t.contains("JONES"));
	}

	@Test
	public void editChecksItsFieldsAndCancelPutsTheCardBack() {
		seedCards();
		openCardLink();
		clickRow(R.id.linked_card_list, 0);
		click(R.id.card_detail_edit_btn);
		// Each case holds which name field to change, its value, the expiry and the expected
		// message. The year check is reached only with both names present and a valid month.
		String[][] cases = {{"first", "", "07/21", "Please enter the first name on the card."},
				{"last", "", "07/21", "Please enter the last name on the card."},
				{"last", "LEE", "00/21", "The month must be from 01 to 12."},
				{"last", "LEE", "07/30", "Please enter a valid expiry year."},
				{"last", "LEE", "", "The month must be from 01 to 12."}};
		for (String[] c : cases) {
			type(c[0].equals("first") ? R.id.card_detail_first_name : R.id.card_detail_last_name, c[1]);
			type(R.id.card_detail_expires, c[2]);
			click(R.id.card_detail_edit_btn);
			assertTrue(screen(), texts().contains(c[3]));
			clickText("OK");
			// Restores the first name after each case, so only the field named by the next case is
			// wrong.
			type(R.id.card_detail_first_name, "ANN");
		}
		// No failed save reaches the backend.
		assertTrue(backend.requests("cards/update").isEmpty());
		// Cancel in edit mode throws away the typed values: the expiry shows its stored value
		// again, the button reads Remove again and the fields are disabled.
		click(R.id.card_detail_cancel_btn);
		assertEquals("07/21", text(R.id.card_detail_expires));
		assertEquals("Remove", text(R.id.card_detail_cancel_btn));
		assertFalse(find(R.id.card_detail_first_name).isEnabled());
	}
}
