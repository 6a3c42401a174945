/*
 * Covers the main screen for two accounts: one with joined businesses, which starts on the
 * dashboard, and one with none, which starts on Discover. Tests open drawer rows by position and
 * check the activity or fragment they lead to. They check dashboard and discover tiles and
 * sorting, the request parameters the backend logged, and joining through the enroll dialog. They
 * also cover news stored by NewsRepository at sign-in and its read and expired states. SearchBox
 * and first() find action bar and nested views by walking view trees.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.keyword.EnterKeywordActivity;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.scan.ValvabexCaptureActivity;
import com.valvabex.common.tutorial.TutorialActivity;

import org.junit.Test;
import org.valvabex.business.BusinessActivity;
import org.valvabex.cardlink.CardLink;
import org.valvabex.dashboard.DashboardFragment;
import org.valvabex.discover.DiscoverBusiness;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.news.NewsMainFragment;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.rewards.MyRewardsFragment;
import org.valvabex.settings.SettingsActivity;
import org.valvabex.share.ShareAndEarnFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import standin.backend.Data;

/** The drawer and home, the dashboard, discover and joining, and news. */
public class MainScreenTest extends AppTest {

	@Test
	public void drawerListsTheMainMenuAndEachEntryOpensItsScreen() {
		signIn("ann@example.com", "secret1");
		fragment(DashboardFragment.class);
		ListView drawer = (ListView) find(R.id.drawer_menu);
		// Makes the ListView lay out its rows so getChildAt returns them.
		shadowOf(drawer).populateItems();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getChildCount(); i++) {
			titles.add(((TextView) drawer.getChildAt(i).findViewById(R.id.main_menu_item_title)).getText().toString());
		}
		assertEquals(Arrays.asList("Home", "My Programs", "Discover", "My Rewards", "Scan", "Enter code", "News",
				"Share & Earn", "Card Link", "Tutorial", "Settings"), titles);
		// Indexed like the drawer rows; rows 0 and 1 both lead to the dashboard fragment.
		Class<?>[] opens = {DashboardFragment.class, DashboardFragment.class, DiscoverBusiness.class, MyRewardsFragment.class,
				ValvabexCaptureActivity.class, EnterKeywordActivity.class, NewsMainFragment.class, ShareAndEarnFragment.class,
				CardLink.class, TutorialActivity.class, SettingsActivity.class};
		// An activity as the first pick opens again after coming back from it.
		for (int i = 0; i < 2; i++) {
			// Settings is opened, left and opened again, so an activity entry can be picked a
			// second time after returning from it.
			clickRow(R.id.drawer_menu, 10);
			assertTrue(front() instanceof SettingsActivity);
			back();
		}
		// Home last, so it has another screen to come back from.
		for (int row : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0}) {
			clickRow(R.id.drawer_menu, row);
			// Activity rows must be the front activity and are left with back. Fragment rows are
			// checked inside the main activity with fragment().
			if (Activity.class.isAssignableFrom(opens[row])) {
				assertTrue(titles.get(row), opens[row].isInstance(front()));
				back();
			} else {
				fragment(opens[row].asSubclass(android.support.v4.app.Fragment.class));
			}
		}
	}

	@Test
	public void dashboardShowsEachJoinedBusinessSortsAndOpensOne() {
		signIn("ann@example.com", "secret1");
		// Each dashboard tile gives four texts: points, name, rewards and distance.
		assertEquals(Arrays.asList("120", "Bean Street Coffee", "★ 2 rewards", "➤ 1.18 mi", "40", "Northside Fitness",
				"★ 1 rewards", "➤ 1.71 mi"), texts().subList(0, 8));
		menu(R.id.sort_by_newest);
		// Sorting by newest sends sort=2 and reloads, after which the second business comes first.
		assertEquals("2", backend.lastRequest("dashboard").params.get("sort"));
		assertEquals(Arrays.asList("40", "Northside Fitness"), texts().subList(0, 2));
		clickRow(R.id.dashboard_grid, 0);
		assertTrue(front() instanceof BusinessActivity);
		assertTrue(screen(), texts().contains("Northside Fitness"));
		// The tapped tile is business 2, whose id goes to business/home.
		assertEquals("2", backend.lastRequest("business/home").params.get("retailer_id"));
	}

	@Test
	public void discoverFindsSortsAndJoinsBusinessesThenHomeIsTheDashboard() {
		signIn("bob@example.com", "secret2");
		// An account with no joined business opens on Discover, and My Programs shows the empty
		// text until back returns to Discover.
		fragment(DiscoverBusiness.class);
		clickRow(R.id.drawer_menu, 1);
		assertTrue(screen(), texts().contains("You have not joined any programs yet"));
		back();
		assertEquals(Arrays.asList("Free pastry with your first drink", "Bean Street Coffee", "10% off your next book",
				"Riverfront Books", "Northside Fitness"), texts().subList(0, 5));
		((SherlockFragmentActivity) front()).getSupportActionBar().getTabAt(1).select();
		settle();
		assertEquals(Arrays.asList("Bean Street Coffee", "➤ 1.18 mi"), texts().subList(0, 2));
		menu(R.id.sort_by_newest);
		// The sort request also carries the radius and metric parameters, read from the last
		// discover request.
		assertEquals(Arrays.asList("50", "0", "2"), Arrays.asList(backend.lastRequest("discover").params.get("rad"),
				backend.lastRequest("discover").params.get("metric"), backend.lastRequest("discover").params.get("sort")));
		assertEquals("Riverfront Books", texts().get(0));

		SearchBox search = new SearchBox();
		// The query is set without submitting; only the suggestion cursor is filled, and its
		// column 1 holds the business name.
		search.view.setQuery("bean", false);
		settle();
		Cursor suggestion = (Cursor) search.view.getSuggestionsAdapter().getItem(0);
		assertEquals(1, search.view.getSuggestionsAdapter().getCount());
		assertEquals("Bean Street Coffee", suggestion.getString(1));
		// Choosing the suggestion narrows the grid to that one business.
		search.tapSuggestion(0);
		assertEquals("Bean Street Coffee", texts().get(0));
		assertFalse(screen(), texts().contains("Riverfront Books"));

		clickRow(R.id.discover_grid, 0);
		// While the enroll dialog shows, the window background is the section background colour.
		assertEquals(front().getResources().getColor(R.color.screen_section_background), ((ColorDrawable) window().getBackground()).getColor());
		click(R.id.discover_enroll_confirm_btn);
		// After joining, the welcome screen lists the bonus and each reward with its label, in
		// pairs.
		assertEquals(Arrays.asList("Welcome to Bean Street Coffee", "50", "Joining bonus", "Bonus", "Free pastry with your first drink",
				"Joining bonus", "A free drink on your birthday", "Birthday bonus"), texts().subList(0, 8));
		click(R.id.enroll_success_back_btn);
		// A joined business leaves the Discover grid, so the two not joined remain.
		assertEquals(Arrays.asList("Riverfront Books", "➤ 1.59 mi", "Northside Fitness", "➤ 1.71 mi"), texts().subList(0, 4));

		// Riverfront Books gives no birthday reward: its reply has no birthday list.
		clickRow(R.id.discover_grid, 0);
		click(R.id.discover_enroll_confirm_btn);
		assertEquals(Arrays.asList("Welcome to Riverfront Books", "20", "Joining bonus", "Bonus", "10% off your next book",
				"Joining bonus"), texts().subList(0, 6));
		click(R.id.enroll_success_go_btn);
		assertTrue(front() instanceof BusinessActivity);
		assertTrue(screen(), texts().contains("Riverfront Books"));
		assertEquals("3", backend.lastRequest("business/home").params.get("retailer_id"));
		back();
		// Both joined businesses are now stored locally, and their joining bonuses, 50 and 20,
		// make 70 at the backend.
		assertEquals(2, RetailerRepository.get(front()).getRetailerCount());
		assertEquals(70, backend.account("bob@example.com").points(1) + backend.account("bob@example.com").points(3));

		clickRow(R.id.drawer_menu, 0);
		fragment(DashboardFragment.class);
		assertTrue(screen(), texts().containsAll(Arrays.asList("Bean Street Coffee", "50", "Riverfront Books", "20")));
	}

	@Test
	public void aSortAfterAnEmptyDashboardShowsTheBusinessesItLoads() {
		signIn("bob@example.com", "secret2");
		clickRow(R.id.drawer_menu, 1);
		assertTrue(screen(), texts().contains("You have not joined any programs yet"));
		// Bob joins Northside Fitness on another phone, then sorts his dashboard.
		Data.Membership elsewhere = new Data.Membership();
		elsewhere.business = 2;
		// Added only at the backend, so the phone still shows the empty dashboard until the sort
		// reloads it.
		backend.account("bob@example.com").joined.add(elsewhere);
		menu(R.id.sort_by_newest);
		assertTrue(screen(), texts().contains("Northside Fitness"));
		assertFalse(screen(), texts().contains("You have not joined any programs yet"));
	}

	@Test
	public void aJoinAnsweredAfterTheScreenTurnedLeavesTheAppRunning() {
		signIn("bob@example.com", "secret2");
		clickRow(R.id.discover_grid, 0);
		// performClick and rotate happen before settle, so the join reply arrives after the
		// activity has been recreated.
		find(R.id.discover_enroll_confirm_btn).performClick();
		rotate();
		settle();
		// The join is recorded once and the main menu is still in front.
		assertEquals(1, backend.account("bob@example.com").joined.size());
		assertTrue(front() instanceof MainMenuActivity);
	}

	@Test
	public void joiningABusinessJoinedElsewhereShowsAlreadyJoined() {
		signIn("bob@example.com", "secret2");
		// Bob joins Northside Fitness on another phone while this one shows it in Discover.
		Data.Membership elsewhere = new Data.Membership();
		elsewhere.business = 2;
		backend.account("bob@example.com").joined.add(elsewhere);
		clickRow(R.id.discover_grid, 2);
		click(R.id.discover_enroll_confirm_btn);
		assertTrue(screen(), texts().contains("You have already joined this program."));
		assertEquals(1, backend.account("bob@example.com").joined.size());
		// The refused join stores no business locally.
		assertEquals(0, RetailerRepository.get(front()).getRetailerCount());
	}

	@Test
	public void newsInboxAndFeedShowTheItemsFetchedAtSignInAndOpeningOneMarksItRead() {
		backend.data().businesses.get(0).news.get(1).end_date = "2099-06-30 12:30:00";
		signIn("ann@example.com", "secret1");
		// The stored expiry equals the same wall-clock time built with GregorianCalendar in the
		// default time zone.
		assertEquals(new GregorianCalendar(2099, Calendar.JUNE, 30, 12, 30).getTime(), news(1002).expiresOn());
		clickRow(R.id.drawer_menu, 6);
		// The inbox shows each business's unread count followed by its name.
		assertEquals(Arrays.asList("1", "Bean Street Coffee", "1", "Northside Fitness"), texts().subList(0, 4));
		clickRow(R.id.business_inbox_list, 0);
		clickRow(R.id.business_inbox_list, 1);
		assertTrue(screen(), texts().contains("Both shops now stay open until 22:00 on Fridays."));
		assertTrue(news(1002).isRead());
		assertFalse(news(2001).isRead());

		((SherlockFragmentActivity) front()).getSupportActionBar().getTabAt(1).select();
		settle();
		List<String> feed = texts();
		// In the feed each business name is followed by its item's title; the second title is
		// checked only by its start.
		assertEquals("Open late on Fridays", feed.get(feed.indexOf("Bean Street Coffee") + 1));
		assertTrue(feed.get(feed.indexOf("Northside Fitness") + 1).startsWith("New yoga classes "));
		clickRow(R.id.list_fragment_list, 1);
		assertTrue(screen(), texts().contains("Morning yoga starts Monday at 7:00."));
		assertTrue(texts().contains("New yoga classes"));
		assertTrue(news(2001).isRead());
	}

	@Test
	public void expiredNewsLeavesAtTheNextSignIn() {
		Data.News late = backend.data().businesses.get(0).news.get(1);
		late.end_date = "2024-12-31 23:00:00";
		signIn("ann@example.com", "secret1");
		assertTrue(news(1002) != null);
		// The business no longer sends it; the next fetch expires what is stored.
		backend.data().businesses.get(0).news.remove(late);
		clickRow(R.id.drawer_menu, 10);
		// The Log out row is found by its text, so its position in the settings list does not
		// matter.
		clickRow(R.id.list_fragment_list, texts().indexOf("Log out"));
		clickText(front().getString(android.R.string.yes));
		signIn("ann@example.com", "secret1");
		assertTrue(news(2001) != null);
		assertEquals(null, news(1002));
	}

	/**
	 * Linear search of the stored feed; returns null when the item is not stored, which the expiry
	 * test relies on.
	 */
	private NewsItem news(int newsId) {
		for (NewsItem n : NewsRepository.get(front()).getNewsFeed()) {
			if (n.getNewsId() == newsId) return n;
		}
		return null;
	}

	/** The discover screen's search box in the action bar, opened as a tap on it does. */
	private class SearchBox {
		final SearchView view;

		SearchBox() {
			Menu menu = first(front().getWindow().getDecorView(), ActionMenuView.class).getMenu();
			android.view.MenuItem item = null;
			for (int i = 0; i < menu.size(); i++) {
				if ("Search".contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
			}
			item.expandActionView();
			settle();
			view = first(item.getActionView(), SearchView.class);
		}

		void tapSuggestion(int pos) {
			AutoCompleteTextView query = first(view, AutoCompleteTextView.class);
			// Calls the query field's item listener directly with null views, since no dropdown
			// row is laid out under Robolectric.
			query.getOnItemClickListener().onItemClick(null, null, pos, pos);
			settle();
		}
	}

	/**
	 * Depth-first search in child order that returns v itself when it matches, and null when
	 * nothing under v does.
	 */
	private static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) return found;
		}
		return null;
	}
}
