/*
 * Robolectric tests covering push registration, push message delivery, the location fix sent with
 * API calls, and image cache freshness. Each test drives the app through the AppTest helpers and
 * then checks the requests the backend recorded. pushMessage delivers a bundle and then runs every
 * service the receiver started, through a full IntentService lifecycle, so the resulting activity
 * or notification exists before the next assertion. fix injects location fixes whose times are
 * offset from the test's start. halfHourOn moves stored cache timestamps back, so a freshness
 * check sees an old entry without any real waiting.
 */
package org.valvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valvabex.common.entities.ImageCacheInfo;
import com.valvabex.common.images.BaseImageRepo;
import com.valvabex.common.push.BaseGCMIntentService;
import com.valvabex.common.tutorial.TutorialActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.valvabex.business.BusinessActivity;
import org.valvabex.business.BusinessInfoActivity;
import org.valvabex.dashboard.DashboardFragment;
import org.valvabex.mainscreen.MainMenuActivity;

import standin.backend.StandInBackend;

/** Push registration and messages, location on API calls, image cache freshness. */
public class PushAndBackgroundTest extends AppTest {

	/**
	 * These are row positions in R.id.drawer_menu, used with clickRow; Minute is in milliseconds.
	 */
	private static final int DrawerHome = 0, DrawerDiscover = 2, DrawerTutorial = 9;
	private static final long Minute = 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so every test measures its fix times from its own
	 * start.
	 */
	private final long start = System.currentTimeMillis();

	/** The service counts its notifications from the process's start, as a new run of the app. */
	@Before
	public void countNotificationsAfresh() throws Exception {
		// The field is static and so outlives a single test in the same JVM; setInt(null, 0) works
		// without an instance for that reason, and without the reset each test would start from
		// whatever count earlier tests left behind.
		Field count = BaseGCMIntentService.class.getDeclaredField("numOfNotification");
		count.setAccessible(true);
		count.setInt(null, 0);
	}

	/** GCM brings a message to the phone; the phone runs the service its receiver starts. */
	private void pushMessage(String title, String message, String retid) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("message", message);
		data.putString("retid", retid);
		GoogleCloudMessaging.send(app, data);
		// This lets the broadcast run so that the receiver queues its service start.
		settle();
		// Drains every queued service start until getNextStartedService returns null, and runs
		// GCMIntentService for each one whatever component the intent names.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent().destroy();
		}
		// A second settle processes the activity or notification the service posted.
		settle();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the one notification shown: the message under its title. */
	private void tapNotification(String title, String message) throws PendingIntent.CanceledException {
		// Exactly one notification must exist, so a notification left from an earlier message
		// fails here rather than being tapped by mistake.
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals(title, shadowOf(n).getContentTitle().toString());
		assertEquals(message, shadowOf(n).getContentText().toString());
		// Sending the content intent stands for the tap; it throws CanceledException if the
		// PendingIntent has been cancelled.
		n.contentIntent.send();
		settle();
	}

	private void assertShows(String... texts) {
		// containsAll ignores order and extra texts; screen() supplies the failure message.
		assertTrue(screen(), texts().containsAll(Arrays.asList(texts)));
	}

	@Test
	public void pushRegistrationHandsTheIdToTheBackend() throws Exception {
		signIn("ann@example.com", "secret1");
		String id = GoogleCloudMessaging.getInstance(app).register(app.getString(R.string.gcm_sender_id));
		// Registration makes the app sign in again with the new id as the pushtoken parameter,
		// which the backend then stores.
		assertEquals(id, backend.lastRequest("user/auth").params.get("pushtoken"));
		assertEquals(id, backend.account("ann@example.com").pushtoken);

		// A start with the id registered for this version signs in no more.
		launch();
		assertEquals(1, backend.requests("user/auth").size());

		// After an update the start registers again and signs in with the id; home shows again.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// The backend's token is cleared so that the check below proves the id was sent again and
		// not merely left in place.
		backend.account("ann@example.com").pushtoken = null;
		launch();
		assertEquals(2, backend.requests("user/auth").size());
		assertEquals(id, backend.account("ann@example.com").pushtoken);
		fragment(DashboardFragment.class);
		assertShows("Bean Street Coffee", "Northside Fitness");
	}

	@Test
	public void messagesInTheForegroundOpenThePushScreen() {
		signIn("ann@example.com", "secret1");
		pushMessage("Bean Street Coffee", "Double points today", "1");
		// A message with retid "1" that arrives in the foreground opens the push screen directly,
		// posts no notification and releases the wake lock it took.
		assertTrue(front() instanceof PushMessageActivity);
		assertEquals(Arrays.asList("Bean Street Coffee", "Double points today", "Back", "Go"), texts());
		assertTrue(notifications().isEmpty());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		clickText("Go");
		assertTrue(front() instanceof BusinessActivity);
		assertShows("Bean Street Coffee", "120");
		back();
		assertTrue(front() instanceof MainMenuActivity);

		// A retid of "-1" means no business, so the screen offers only OK and no Go.
		pushMessage("Valvabex", "New rewards this week", "-1");
		assertEquals(Arrays.asList("Valvabex", "New rewards this week", "OK"), texts());
		assertTrue(notifications().isEmpty());
		clickText("OK");
		assertTrue(front() instanceof MainMenuActivity);
		// A message with no retailer id at all is a plain message too.
		pushMessage("Valvabex", "Happy holidays", null);
		assertEquals(Arrays.asList("Valvabex", "Happy holidays", "OK"), texts());
		clickText("OK");
		assertTrue(front() instanceof MainMenuActivity);
		// Messages handled in the foreground never cause a further sign-in.
		assertEquals(1, backend.requests("user/auth").size());
	}

	@Test
	public void notificationsSignInAgainAndOpenTheBusiness() throws Exception {
		signIn("ann@example.com", "secret1");
		// The tutorial shows no push screen: the message waits as a notification.
		clickRow(R.id.drawer_menu, DrawerTutorial);
		pushMessage("Northside Fitness", "Free class on Friday", "2");
		assertTrue(front() instanceof TutorialActivity);
		tapNotification("Northside Fitness", "Free class on Friday");
		assertTrue(front() instanceof PushMessageActivity);
		clickText("Go");
		// The second user/auth request came from tapping the notification, and it carries the
		// stored user.
		assertEquals(2, backend.requests("user/auth").size());
		assertEquals("ann@example.com", backend.lastRequest("user/auth").params.get("user"));
		assertTrue(front() instanceof BusinessActivity);
		assertShows("Northside Fitness", "40");
		back();
		assertTrue(front() instanceof MainMenuActivity);

		// Riverfront Books is not stored here (Ann has not joined): the message alone, then home.
		clickRow(R.id.drawer_menu, DrawerTutorial);
		pushMessage("Riverfront Books", "Readings tonight", "3");
		tapNotification("Riverfront Books", "Readings tonight");
		assertEquals(Arrays.asList("Riverfront Books", "Readings tonight", "OK"), texts());
		clickText("OK");
		// Each path through a tapped notification signs in once more, which makes three in total.
		assertEquals(3, backend.requests("user/auth").size());
		assertTrue(front() instanceof MainMenuActivity);
		fragment(DashboardFragment.class);
		// Tapping cleared the notification, so nothing is left in the tray.
		assertTrue(notifications().isEmpty());
	}

	/** A fix as a provider gives it, taken some minutes after the test's start. */
	private void fix(String provider, String source, double lat, double lon, float accuracy, int minutes) {
		// The Location reports source as its provider, while simulateLocation delivers it on the
		// provider channel; for example, a "network" fix can arrive through "passive".
		Location l = new Location(source);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(start + minutes * Minute);
		// Elapsed time goes from milliseconds to nanoseconds; for minutes = 11 that is
		// elapsedRealtime + 660000 ms, times 1000000. minutes * Minute is a long product, so it
		// cannot overflow.
		l.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + minutes * Minute) * 1000000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(provider, l);
	}

	private String sentLatLon(String endpoint) {
		StandInBackend.Request r = backend.lastRequest(endpoint);
		// A missing parameter shows up as "null", for example "null,null".
		return r.params.get("lat") + "," + r.params.get("lon");
	}

	/** Goes home, then to Discover, which asks the backend again. */
	private void discover() {
		// Going home first makes Discover load afresh and send a new discover request.
		clickRow(R.id.drawer_menu, DrawerHome);
		clickRow(R.id.drawer_menu, DrawerDiscover);
	}

	@Test
	public void apiCallsCarryTheBestFix() {
		// The fix is injected before sign-in so that the very first discover call already has it.
		fix("gps", "gps", 40.44, -80.0, 10, 0);
		signIn("ann@example.com", "secret1");
		discover();
		assertEquals("40.44,-80.0", sentLatLon("discover"));
		assertShows("Riverfront Books");
		assertFalse(screen(), texts().contains("Lakeside Grill"));

		// In Cleveland: the grill is near, the Pittsburgh businesses and their locations out of reach.
		fix("gps", "gps", 41.5, -81.69, 10, 11);
		discover();
		assertEquals("41.5,-81.69", sentLatLon("discover"));
		assertShows("Lakeside Grill");
		assertFalse(screen(), texts().contains("Riverfront Books"));
		clickRow(R.id.drawer_menu, DrawerHome);
		clickRow(R.id.dashboard_grid, 0);
		menu(R.id.action_business_info);
		assertTrue(front() instanceof BusinessInfoActivity);
		// Business info sends the same fix; none of the business's locations lies within reach of
		// it, hence "Locations (0)".
		assertEquals("41.5,-81.69", sentLatLon("business/info"));
		assertShows("Locations (0)");
	}

	@Test
	public void aLessAccurateFixCountsOnlyFromAnotherProviderAndLater() {
		// The best fix is minute 0 at accuracy 10 from gps, and every later fix is compared
		// against it.
		fix("gps", "gps", 40.44, -80.0, 10, 0);
		signIn("ann@example.com", "secret1");
		// Same provider, later but less accurate: kept out.
		fix("gps", "gps", 40.5, -80.0, 50, 11);
		// Another provider, less accurate, but only five minutes later: kept out.
		fix("passive", "network", 40.6, -80.0, 50, 5);
		discover();
		assertEquals("40.44,-80.0", sentLatLon("discover"));
		// Another provider and more than ten minutes later: taken.
		fix("passive", "network", 40.7, -80.0, 50, 12);
		discover();
		assertEquals("40.7,-80.0", sentLatLon("discover"));
	}

	private int requests(String method, String path) {
		int n = 0;
		// Matching the exact method and path counts HEAD checks and GET downloads of the same
		// image separately.
		for (StandInBackend.Request r : backend.requests()) if (r.method.equals(method) && r.path.equals(path)) n++;
		return n;
	}

	/** Opens Bean Street Coffee from the dashboard, which shows its background image, and goes back. */
	private void showBeanStreet() {
		// Tile 0 is the business whose background is at /img/1/background.png.
		clickRow(R.id.dashboard_grid, 0);
		assertTrue(front() instanceof BusinessActivity);
		back();
	}

	/** Half an hour on since the image was last checked (and, with downloaded, since it was downloaded). */
	private void halfHourOn(String url, boolean downloaded) {
		// The cache record exists only after the image has been shown once; the timestamps move
		// back by 31 minutes, just past half an hour, so boundary rounding cannot matter.
		ImageCacheInfo info = BaseImageRepo.getByUrl(app, url);
		info.lastChecked = new Date(info.lastChecked.getTime() - 31 * Minute);
		if (downloaded) info.lastModified = new Date(info.lastModified.getTime() - 31 * Minute);
		// The change is written back so that the app reads the older times on the next show.
		BaseImageRepo.saveCacheInfo(app, info);
	}

	@Test
	public void cachedImagesAreCheckedEveryHalfHourAndFetchedWhenNewer() {
		String path = "/img/1/background.png", url = StandInBackend.BASE + path;
		signIn("ann@example.com", "secret1");
		showBeanStreet();
		// The first show downloads the image once.
		assertEquals(1, requests("GET", path));
		// Shown again within half an hour: no check.
		showBeanStreet();
		// A second show inside half an hour makes no HEAD request at all.
		assertEquals(0, requests("HEAD", path));
		// Half an hour on, unchanged on the server: checked, not fetched.
		halfHourOn(url, true);
		showBeanStreet();
		assertEquals(1, requests("HEAD", path));
		assertEquals(1, requests("GET", path));
		// Changed on the server: fetched again, and then no more while it stays the same.
		backend.touchImage(1, "background.png");
		halfHourOn(url, false);
		showBeanStreet();
		assertEquals(2, requests("HEAD", path));
		assertEquals(2, requests("GET", path));
		// After the new copy is fetched, a further stale check with the image unchanged on the
		// server adds a HEAD request but no GET.
		halfHourOn(url, false);
		showBeanStreet();
		assertEquals(3, requests("HEAD", path));
		assertEquals(2, requests("GET", path));
	}
}
