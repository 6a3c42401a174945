/*
 * Drives the business info screen end to end under Robolectric. Each test signs in through
 * openInfo, which opens the first dashboard tile and its Info menu action. It then taps one row of
 * the info list by position and checks the fragment that opens, the texts on screen and the
 * requests the backend logged. Tests that need other content edit the backend's records for the
 * first business before openInfo, because the screen reads them when it opens. Private helpers
 * collect map marker views, count gallery pages showing a served image and read task names from an
 * adapter.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvabex.common.earnpointstasks.EarnPointsTasksFragment;
import com.valvabex.common.entities.EarnPointsTask;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.NewsItemBase;
import com.valvabex.common.gallery.GalleryFragment;
import com.valvabex.common.images.BaseImageRepo;
import com.valvabex.common.locations.LocationDetailFragment;
import com.valvabex.common.locations.LocationMapFragment;
import com.valvabex.common.locations.MapInfoView;
import com.valvabex.common.news.BusinessNewsFragment;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.useractivity.UserActivityFragment;

import org.junit.Test;
import org.valvabex.business.BusinessInfoAboutFragment;
import org.valvabex.business.BusinessInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.Data;
import standin.backend.StandInBackend;

/** The business info screen of Bean Street Coffee (two shops, two images, two tasks) and its rows. */
public class BusinessInfoTest extends AppTest {

	/**
	 * Row positions in the info list when the business has gallery images. With an empty gallery
	 * every row after About moves up one, which is why the last test clicks 3 and 4 instead of
	 * these constants.
	 */
	private static final int Locations = 0, About = 1, Gallery = 2, News = 3, Activity = 4, Earn = 5;

	/** Ann signs in, opens Bean Street Coffee's dashboard tile and its Info action. */
	private void openInfo() {
		signIn("ann@example.com", "secret1");
		// Row 0 of the dashboard grid is the first joined business in the default sort, the same
		// record bean() returns.
		clickRow(R.id.dashboard_grid, 0);
		menu(R.id.action_business_info);
		assertTrue(front() instanceof BusinessInfoActivity);
	}

	private Data.Business bean() {
		// This is the backend's live record, so edits made through it change what later requests
		// answer; edits must come before openInfo to be seen.
		return backend.data().businesses.get(0);
	}

	/** The intent the front activity has just started for the phone's dialer or browser, which the manifest lacks. */
	private Intent started() {
		// Robolectric records started intents instead of running them. Each call takes the next
		// recorded one, so calls must follow their clicks one for one and in order.
		return shadowOf(front()).getNextStartedActivityForResult().intent;
	}

	@Test
	public void infoListsTheRowsFromTheBusinessInfoEndpoint() {
		openInfo();
		// The bare "1" between Gallery and News is the news count row; the seeded data holds one
		// current news item, and the news test below raises it to 2.
		assertEquals(Arrays.asList("Locations (2)", "About Bean Street Coffee", "Gallery", "1", "News",
				"Recent activity", "Ways to earn"), texts().subList(0, 7));
		// lastRequest returns the most recent request to that path, so this checks the call the
		// screen made while opening.
		StandInBackend.Request r = backend.lastRequest("business/info");
		assertEquals("1", r.params.get("retailer_id"));
		assertEquals("50", r.params.get("radius"));
		assertEquals("0", r.params.get("metric"));
	}

	@Test
	public void locationMarkerOpensDetailThatCallsAndGivesDirections() {
		openInfo();
		clickRow(R.id.list_fragment_list, Locations);
		List<MapInfoView> markers = new ArrayList<MapInfoView>();
		// Markers are plain views inside the map fragment rather than adapter rows, so they are
		// found by walking its view tree.
		collect(fragment(LocationMapFragment.class).getView(), markers);
		assertEquals(2, markers.size());
		assertTrue(screen(), screen().startsWith("Bean Street Downtown | Pittsburgh | Bean Street East End | Pittsburgh"));
		// Index 1 is the second marker in view tree order, which matches the second location in
		// the screen text checked above.
		markers.get(1).performClick();
		// Lets the click's pending work run so the detail dialog exists before it is looked for.
		settle();
		assertTrue(dialogShown(LocationDetailFragment.class));
		assertTrue(screen(), screen().contains("Bean Street East End\n25 Penn Ave\nPittsburgh, PA 15206 | Phone: 412-555-0102"));

		find(R.id.location_detail_call).performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:412-555-0102", call.getData().toString());

		find(R.id.location_detail_directions).performClick();
		Intent directions = started();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		String url = directions.getData().toString();
		// Only the start of the destination coordinates is checked, here and on the next line, so
		// the number of decimals the app formats does not matter.
		assertTrue(url, url.startsWith(StandInBackend.BASE + "/web/directions?saddr=40.452238,-79.976996&daddr=40.457"));
		assertTrue(url, url.contains(",-79.93"));
	}

	@Test
	public void locationsShowWithoutTheLogoWhenItCannotBeLoaded() {
		openInfo();
		// The logo is no longer in the phone's image cache, nor on the server (nor is the business).
		BaseImageRepo.clearImageCache();
		// With the image cache empty and the business gone from the backend, the logo can be
		// loaded from neither place, yet both locations must still be listed.
		backend.data().businesses.remove(bean());
		clickRow(R.id.list_fragment_list, Locations);
		fragment(LocationMapFragment.class);
		assertTrue(screen(), screen().startsWith("Bean Street Downtown | Pittsburgh | Bean Street East End | Pittsburgh"));
	}

	/**
	 * Depth first, in child order. A MapInfoView is added without looking inside it, so the list
	 * holds only the outermost markers.
	 */
	private static void collect(View v, List<MapInfoView> out) {
		if (v instanceof MapInfoView) out.add((MapInfoView) v);
		else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void aboutShowsTheDescription() {
		openInfo();
		clickRow(R.id.list_fragment_list, About);
		fragment(BusinessInfoAboutFragment.class);
		assertEquals(Arrays.asList("About Bean Street Coffee", "Small-batch roasts and fresh pastries, two shops in town."),
				texts().subList(0, 2));
	}

	@Test
	public void galleryPagesThroughTheImages() {
		openInfo();
		clickRow(R.id.list_fragment_list, Gallery);
		ViewPager pager = (ViewPager) fragment(GalleryFragment.class).getView().findViewById(R.id.pager_fragment_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to page 1 makes both pages live in the pager, so both can load their images.
		pager.setCurrentItem(1);
		// The image loader works on its own threads: wait for both pages' images.
		long end = System.currentTimeMillis() + 10000;
		while (served(pager) < 2 && System.currentTimeMillis() < end) settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, served(pager));
		List<String> paths = new ArrayList<String>();
		// Checks that both gallery files were really fetched from the backend, not only that the
		// pages count matches.
		for (StandInBackend.Request r : backend.requests()) paths.add(r.path);
		assertTrue(paths.toString(), paths.containsAll(Arrays.asList("/img/1/gallery_1.png", "/img/1/gallery_2.png")));
	}

	/** Pages showing an image served by the backend (64 px wide; the placeholder is not). */
	private static int served(ViewPager pager) {
		// Counts only pages currently attached as pager children. A page counts when its drawable
		// is a bitmap 64 pixels wide, which is how a served image is told from the placeholder.
		int n = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i).findViewById(R.id.business_info_gallery_image)).getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64) n++;
		}
		return n;
	}

	@Test
	public void newsListsTheBusinessNewsAndMarksATappedItemRead() {
		Data.News n = new Data.News();
		n.news_id = 1003;
		n.title = "Double points on Mondays";
		n.content = "Every Monday counts twice.";
		n.start_date = "2024-10-02 08:00:00";
		n.end_date = "2099-12-31 23:00:00";
		// Added before openInfo, so the news count row reads 2 and the news list has two items.
		bean().news.add(n);
		openInfo();
		assertEquals("2", texts().get(3));
		clickRow(R.id.list_fragment_list, News);
		ListView list = (ListView) fragment(BusinessNewsFragment.class).getView().findViewById(R.id.list_fragment_list);
		assertEquals(2, list.getAdapter().getCount());
		List<String> shown = texts();
		// Both titles carry the ● marker at this point, before either has been opened.
		assertTrue(shown.toString(), shown.contains("Open late on Fridays ●") && shown.contains("Double points on Mondays ●"));

		// The test does not fix the adapter's order, so it finds which position holds the added
		// item.
		int pos = ((NewsItemBase) list.getAdapter().getItem(0)).getNewsId() == 1003 ? 0 : 1;
		clickRow(R.id.list_fragment_list, pos);
		shown = texts();
		assertTrue(shown.toString(), shown.contains("Double points on Mondays") && shown.contains("Every Monday counts twice."));
		// Every stored news item of business 1 must be read exactly when it is the tapped one, so
		// the other item stays unread.
		for (NewsItem item : NewsRepository.get(front()).getRetailerNews(1)) {
			assertEquals(item.getTitle(), item.getNewsId() == 1003, item.isRead());
		}
	}

	@Test
	public void recentActivityListsTheUsersActivityAtTheBusiness() {
		Data.Account ann = backend.account("ann@example.com");
		// Business 1 is the first business. The screen lists newest first. The redeemed entry has
		// 0 points and shows no points text, so the first five texts are: its title and time, then
		// the scanned entry's title, time and 25.
		ann.activity.add(activity(1, 25, "Scanned Receipt bonus", "2024-06-01 12:00:00"));
		ann.activity.add(activity(1, 0, "Redeemed Pastry box", "2024-06-02 15:30:00"));
		openInfo();
		clickRow(R.id.list_fragment_list, Activity);
		fragment(UserActivityFragment.class);
		assertEquals(Arrays.asList("Redeemed Pastry box", "Sun, Jun 2 2024 03:30 PM", "Scanned Receipt bonus",
				"Sat, Jun 1 2024 12:00 PM", "25"), texts().subList(0, 5));
		assertEquals("1", backend.lastRequest("user/activity").params.get("retailer_id"));
	}

	/**
	 * Builds an activity entry for the account's list; time uses the same text format the screen
	 * then shows reformatted.
	 */
	private static Data.Activity activity(int business, int points, String text, String time) {
		Data.Activity a = new Data.Activity();
		a.business = business;
		a.points = points;
		a.activity = text;
		a.time = time;
		return a;
	}

	@Test
	public void waysToEarnListsProgramAndRewardTasksApart() {
		openInfo();
		clickRow(R.id.list_fragment_list, Earn);
		View v = fragment(EarnPointsTasksFragment.class).getView();
		// Each task appears only in its own list: the program task in the program list and the
		// reward task in the reward list.
		assertEquals(Arrays.asList("Visit any Bean Street shop"), names((ListView) v.findViewById(R.id.earn_points_tasks_program_list)));
		assertEquals(Arrays.asList("Buy a bag of beans"), names((ListView) v.findViewById(R.id.earn_points_tasks_reward_list)));
		// On screen both names come first, then 25, the only points figure among the first three
		// texts.
		assertEquals(Arrays.asList("Visit any Bean Street shop", "Buy a bag of beans", "25"), texts().subList(0, 3));
	}

	private static List<String> names(ListView l) {
		List<String> ret = new ArrayList<String>();
		// Reads the name of every adapter item, cast to EarnPointsTask, in adapter order.
		for (int i = 0; i < l.getAdapter().getCount(); i++) ret.add(((EarnPointsTask) l.getAdapter().getItem(i)).getName());
		return ret;
	}

	@Test
	public void businessWithoutImagesTasksOrActivityShowsNoGalleryAndEmptyTexts() {
		// Clearing gallery and tasks before openInfo removes the Gallery row, so the list has six
		// rows and the activity and earn rows sit at 3 and 4.
		bean().gallery.clear();
		bean().tasks.clear();
		openInfo();
		assertEquals(Arrays.asList("Locations (2)", "About Bean Street Coffee", "1", "News", "Recent activity", "Ways to earn"),
				texts().subList(0, 6));
		clickRow(R.id.list_fragment_list, 3);
		// With no activity the fragment shows its empty text as the first text.
		assertEquals("No recent activity", texts().get(0));
		back();
		clickRow(R.id.list_fragment_list, 4);
		fragment(EarnPointsTasksFragment.class);
		assertEquals("No ways to earn points right now.", texts().get(0));
	}
}
