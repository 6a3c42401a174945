/*
 * Robolectric tests of a business's points screen, the business and personal reward banks,
 * redeeming, and buying from the reward store. Tests change the backend's account data before the
 * screen that reads it loads, because the app fetches that data on each request. row returns the
 * backend's bank entry for a reward name, so a test can set its expiry or read its code. tab finds
 * the label's text view with withText, a depth-first search of the window, and then climbs to its
 * clickable container, because the label itself does not take the click.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.valvabex.common.rewards.RedeemRewardDialog;
import com.valvabex.common.rewardstore.ConfirmRewardPurchase;

import org.junit.Test;
import org.valvabex.business.BusinessActivity;
import org.valvabex.business.Home;
import org.valvabex.rewards.MyRewardsFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.backend.Data;

/** Rewards: a business's points, its reward bank and store, my reward bank and redeeming. */
public class RewardsTest extends AppTest {

	/** Signs Ann in and opens a business from its dashboard tile (0: Bean Street Coffee, 1: Northside Fitness). */
	private void openBusiness(int tile) {
		// Every test opening a business starts from a fresh sign-in, so that the dashboard tiles
		// are loaded.
		signIn("ann@example.com", "secret1");
		clickRow(R.id.dashboard_grid, tile);
		assertTrue(front() instanceof BusinessActivity);
	}

	/** Picks an action bar tab by its label, as a finger would. */
	private void tab(String label) {
		View v = withText(window(), label);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		settle();
	}

	private static View withText(View v, String text) {
		// The search is pre-order, so the first matching view in tree order wins; a view that is
		// not a ViewGroup ends the loop at once, and null means no match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private Data.BankRow row(String name) {
		// The first entry with that name wins; null means the account holds no such reward.
		for (Data.BankRow r : backend.account("ann@example.com").rewards) if (r.reward_name.equals(name)) return r;
		return null;
	}

	private void assertShown(String... shown) {
		assertTrue(screen(), texts().containsAll(Arrays.asList(shown)));
	}

	@Test
	public void businessOpensOnItsPointsWithTheNextRewardAndCardLinkForACardLinkBusiness() {
		openBusiness(0);
		fragment(Home.class);
		// Tile 0 holds 120 points, needs 130 more for its next reward, and shows the card link.
		assertEquals("120", text(R.id.retailor_points));
		assertEquals("130 points to Pastry box", text(R.id.retailor_next_text));
		assertEquals(View.VISIBLE, find(R.id.retailer_home_cardlink).getVisibility());
		assertEquals("1", backend.lastRequest("business/home").params.get("retailer_id"));

		back();
		clickRow(R.id.dashboard_grid, 1);
		assertEquals("40", text(R.id.retailor_points));
		assertEquals("110 points to Day pass for a friend", text(R.id.retailor_next_text));
		// Tile 1 has no card link, so the view is GONE.
		assertEquals(View.GONE, find(R.id.retailer_home_cardlink).getVisibility());
		assertEquals("2", backend.lastRequest("business/home").params.get("retailer_id"));
	}

	@Test
	public void businessRewardBankListsTheRewardsHeldThereWithTheirExpiry() {
		// Free coffee expires in the noon hour: at the next 12:30 more than an hour away.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 30);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		// The target is always at least an hour away, so the hours shown stay stable; for example,
		// at 11:45 the 12:30 slot is only 45 minutes off and moves to tomorrow, while at 10:00 it
		// stays today, 2.5 h away, shown as "Expires in 2 hours".
		if (noon.getTimeInMillis() - System.currentTimeMillis() < 3600000) noon.add(Calendar.DATE, 1);
		// This pattern matches the text the backend keeps in expire_date.
		row("Free coffee").expire_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(noon.getTime());
		openBusiness(0);
		tab("Rewards");
		assertEquals("1", backend.lastRequest("rewards/bank").params.get("retailer_id"));
		// Only two of the account's rewards at business 1 count, since the redeemed Pastry box is
		// left out.
		assertEquals("2", text(R.id.business_reward_bank_count_lbl));
		assertShown("Free coffee", "Free lunch");
		assertFalse("a redeemed reward is gone", texts().contains("Pastry box"));
		clickRow(R.id.business_reward_list, 1);
		assertShown("Sandwich, soup and drink.", "Expires in 59 days", "Redeem");
		clickRow(R.id.business_reward_list, 0);
		long left = noon.getTimeInMillis() - System.currentTimeMillis();
		// The screen worked out its text a moment before left was measured; allowing left + 5000
		// covers a whole hour or day boundary crossed in between.
		assertTrue(screen(), texts().contains(expiry(left)) || texts().contains(expiry(left + 5000)));
	}

	/** The bank's words for the time left: whole days, else hours. */
	private static String expiry(long left) {
		// Integer division truncates: 9000000 ms is 2.5 h and becomes "Expires in 2 hours", and
		// exactly 86400000 ms becomes "Expires in 1 days".
		return left >= 86400000 ? "Expires in " + left / 86400000 + " days" : "Expires in " + left / 3600000 + " hours";
	}

	@Test
	public void myRewardBankListsTheRewardsOfEveryBusinessWithTheirCount() {
		signIn("ann@example.com", "secret1");
		// Drawer row 3 opens the personal reward bank.
		clickRow(R.id.drawer_menu, 3);
		fragment(MyRewardsFragment.class);
		// No retailer_id means the bank of every business.
		assertNull(backend.lastRequest("rewards/bank").params.get("retailer_id"));
		assertEquals("3", text(R.id.main_reward_bank_count_lbl));
		List<String> t = texts();
		// Each reward's name must be followed directly by the name of its business.
		assertEquals(t.indexOf("Free coffee") + 1, t.indexOf("Bean Street Coffee"));
		assertEquals(t.indexOf("Free lunch") + 1, t.lastIndexOf("Bean Street Coffee"));
		assertEquals(t.indexOf("Day pass for a friend") + 1, t.indexOf("Northside Fitness"));
	}

	@Test
	public void redeemShowsTheCodeAsTextAndBarcodeAndCloseReloadsTheListWithoutIt() throws Exception {
		signIn("ann@example.com", "secret1");
		clickRow(R.id.drawer_menu, 3);
		clickRow(R.id.main_reward_list, 2);
		// The screen goes off and on before the reply comes: the reward is redeemed once.
		withText(window(), "Redeem").performClick();
		// Idling lets the click send its redeem request; the pause and resume happen before settle
		// delivers the reply.
		shadowOf(Looper.getMainLooper()).idle();
		pauseAndResume();
		settle();
		// Only one redeem request is made, despite the pause and resume.
		assertEquals(1, backend.requests("rewards/redeem").size());
		assertTrue(dialogShown(RedeemRewardDialog.class));
		String code = row("Day pass for a friend").code;
		assertShown("Northside Fitness", "Day pass for a friend", code, "One visit.", "Expires in 29 days");
		assertEquals(code, text(R.id.redeem_reward_code_txt));
		Bitmap b = ((BitmapDrawable) ((ImageView) find(R.id.redeem_rewards_barcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// This copies the barcode into ARGB pixels, which ZXing binarizes and reads as Code 128,
		// so the bars themselves must encode the code.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		Result read = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
		assertEquals(code, read.getText());
		assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());

		clickText("Close");
		assertFalse(dialogShown(RedeemRewardDialog.class));
		// Close reloads the bank, which is the second rewards/bank request, and the count drops
		// from 3 to 2.
		assertEquals(2, backend.requests("rewards/bank").size());
		assertEquals("2", text(R.id.main_reward_bank_count_lbl));
		assertFalse(texts().contains("Day pass for a friend"));
		// The first activity entry records the redemption.
		assertEquals("Redeemed Day pass for a friend", backend.account("ann@example.com").activity.get(0).activity);
	}

	@Test
	public void aRewardRedeemedTwiceIsRefusedWithTheAppsMessage() {
		openBusiness(0);
		tab("Rewards");
		clickRow(R.id.business_reward_list, 0);
		clickText("Redeem");
		String code = row("Free coffee").code;
		// Back leaves the dialog without reloading the list, so the reward is still offered.
		fragment(RedeemRewardDialog.class).getDialog().onBackPressed();
		settle();
		clickText("Redeem");
		// The second request is refused, and the app shows its own message; the reward's code
		// stays the same.
		assertShown("This code has already been used.");
		assertEquals(2, backend.requests("rewards/redeem").size());
		assertEquals(code, row("Free coffee").code);
	}

	@Test
	public void buyingFromTheStoreAddsOneRewardPerItemAndReloadsTheBalance() {
		openBusiness(0);
		// The balance is set before the Store tab loads, so the store shows 350.
		backend.account("ann@example.com").membership(1).points = 350;
		tab("Store");
		assertEquals("350", text(R.id.store_my_points));
		assertShown("Free coffee", "Pastry box", "Free lunch");
		// Add stays disabled while nothing is selected.
		assertFalse(find(R.id.store_add_button).isEnabled());
		clickRow(R.id.store_items, 0);
		clickRow(R.id.store_items, 1);
		// Items 0 and 1 together cost exactly 350, which the balance covers.
		assertTrue("350 points cover 350", find(R.id.store_add_button).isEnabled());
		clickRow(R.id.store_items, 2);
		assertFalse(find(R.id.store_add_button).isEnabled());
		// Tapping item 2 again deselects it and brings the total back to 350.
		clickRow(R.id.store_items, 2);
		click(R.id.store_add_button);

		assertTrue(dialogShown(ConfirmRewardPurchase.class));
		assertEquals("Free coffee, Pastry box", text(R.id.reward_purchase_name_lbl));
		// The dialog shows available, cost and remaining: 350 − 350 = 0.
		assertEquals(Arrays.asList("350", "-350", "0"), Arrays.asList(text(R.id.reward_purchase_points_avail),
				text(R.id.reward_purchase_points_cost), text(R.id.reward_purchase_points_remain)));
		clickText("Confirm");
		// The app sends one rewards/add request for each item bought.
		assertEquals(2, backend.requests("rewards/add").size());
		assertShown("Your rewards were added to your reward bank.");
		clickText("OK");
		// OK reloads the store, which is the second rewards/store request, and shows the new
		// balance of 0.
		assertEquals(2, backend.requests("rewards/store").size());
		assertEquals("0", text(R.id.store_my_points));

		tab("Rewards");
		// The two rewards already held plus the two bought make 4.
		assertEquals("4", text(R.id.business_reward_bank_count_lbl));
		assertShown("Free coffee", "Free lunch", "Pastry box");
	}

	@Test
	public void aPurchaseBeyondTheBalanceIsRefusedWithTheAppsMessage() {
		openBusiness(0);
		tab("Store");
		clickRow(R.id.store_items, 0);
		click(R.id.store_add_button);
		// Meanwhile the points were spent elsewhere.
		backend.account("ann@example.com").membership(1).points = 50;
		clickText("Confirm");
		assertShown("Your rewards could not be added.");
		clickText("OK");
		// A refused purchase does not reload the store, and leaves the balance and the reward
		// count unchanged.
		assertEquals(1, backend.requests("rewards/store").size());
		assertEquals(50, backend.account("ann@example.com").points(1));
		assertEquals(4, backend.account("ann@example.com").rewards.size());
	}
}
