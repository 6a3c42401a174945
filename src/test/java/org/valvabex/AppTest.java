/*
 * Drives the whole app through its UI for subclass tests while keeping its own model of the back
 * stack. settle alternates runUntilQuiet, which pumps the main looper and waits for counted
 * AsyncTasks, with follow, which pushes started activities and pops finished ones with their
 * results. Every action helper settles afterwards, so each returns with the app at rest. Static
 * state is wiped by reflection before the class and after each test.
 */
package org.valvabex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.tutorial.TutorialActivity;

import standin.backend.StandInBackend;

/**
 * Runs the app as a phone would: Robolectric makes ValvabexApp from the manifest, the launcher's
 * activity is started from the package's launch intent, and each activity the app starts is
 * followed into the front. The stand-in backend answers on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Started once per test class, shared by its tests, and reset before each one.
	 */
	protected static StandInBackend backend;

	/** An activity of the task, with the request code it was started for (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		/**
		 * The intent exactly as the app sent it, before push fills in a resolved component.
		 * receiveResult hands this intent back to the caller.
		 */
		final Intent request;

		Entry(ActivityController<? extends Activity> controller, int requestCode, Intent request) {
			this.controller = controller;
			this.requestCode = requestCode;
			this.request = request;
		}
	}

	/** The task's activities, the one in front last. */
	private final List<Entry> task = new ArrayList<Entry>();

	@BeforeClass
	public static void startBackend() {
		backend = StandInBackend.start();
	}

	/** AsyncTasks run one after the other as on a phone, counted until each has ended. */
	private static final AtomicInteger runningTasks = new AtomicInteger();

	@Before
	public void resetBackend() {
		backend.reset();
		// AsyncTasks running under Robolectric's paused shadow go through this wrapper. The
		// counter rises before queueing and falls in finally, so runUntilQuiet sees a task as busy
		// from submit until its background work ends, even if that work throws.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				runningTasks.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							runningTasks.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** Starts the app from the launcher and follows it to the screen it settles on. */
	protected Activity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("the manifest names a launcher", launch);
		// -1 marks the launcher activity as started without a request, so finishing it hands no
		// result back.
		return start(launch, -1);
	}

	/**
	 * Signs in through the app's own login screens and lands on the main screen, going through the
	 * first run's tutorial as a user does.
	 */
	protected Activity signIn(String email, String password) {
		launch();
		// The launch screen's login_btn opens the login screen, whose own login_btn submits the
		// form.
		click(R.id.login_btn);
		logIn(email, password);
		pastFirstRunTutorial();
		return front();
	}

	/** Fills in the login screen and taps Log in. */
	protected void logIn(String email, String password) {
		type(R.id.login_email_txt, email);
		type(R.id.login_password_txt, password);
		click(R.id.login_btn);
	}

	/** The first sign-in opens the tutorial over the main screen: Next, Next, Done. */
	protected void pastFirstRunTutorial() {
		// A returning user lands straight on the main screen, and nothing is clicked.
		if (front() instanceof TutorialActivity) {
			clickText("Next");
			clickText("Next");
			clickText("Done");
		}
	}

	protected Activity front() {
		// Null before the first launch and after the last activity finishes. window, find and most
		// helpers need an activity in front.
		return task.isEmpty() ? null : task.get(task.size() - 1).controller.get();
	}

	/** Starts an activity as the system would resolve the intent, then settles. */
	protected Activity start(Intent intent, int requestCode) {
		push(intent, requestCode);
		settle();
		return front();
	}

	private void push(Intent request, int requestCode) {
		Intent intent = request;
		ComponentName cn = intent.getComponent();
		// An explicit component is used as given. An implicit intent is resolved through the
		// package manager, as the system would do.
		if (cn == null) {
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			assertNotNull("an activity answers " + intent, ri);
			cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			// A copy gets the component, so the stored request keeps the app's original intent.
			intent = new Intent(intent).setComponent(cn);
		}
		// The activity in front pauses, even one that is finishing, as on a phone.
		if (!task.isEmpty()) {
			task.get(task.size() - 1).controller.pause().stop();
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			// setup takes the new activity through create, start, postCreate and resume with the
			// resolved intent, and it becomes the front entry.
			task.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode, request));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the app run: the main looper, its background tasks and their replies, and timers
	 * due within a few seconds; then brings forward each activity started and drops each that
	 * finished, handing its result back, until nothing moves.
	 */
	protected void settle() {
		do {
			// Settling ends only when a quiet pass is followed by a follow step that changed
			// nothing.
			runUntilQuiet();
		} while (follow());
	}

	private void runUntilQuiet() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Each settle is bounded by thirty seconds of wall time, so an app that keeps posting work
		// fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 30000;
		// quiet counts consecutive passes with no running task and no timer worth advancing, and
		// three in a row end the loop.
		int quiet = 0;
		// advanced caps at 50 the jumps to a due timer, so a repeating timer cannot keep the loop
		// alive forever.
		int advanced = 0;
		while (quiet < 3) {
			assertTrue("the app did not settle", System.currentTimeMillis() < end);
			// The clock moves a frame at a time, as on a phone, so views are laid out and
			// attached between the app's messages.
			main.idleFor(Duration.ofMillis(16));
			// The distance from the clock to the next scheduled message. A message due at 3000 ms
			// with the clock at 1000 gives 2000, and the clock jumps there at once.
			long wait = main.getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
			if (runningTasks.get() > 0) {
				quiet = 0;
			} else if (main.getNextScheduledTaskTime().toMillis() > 0 && wait <= 6000 && advanced < 50) {
				main.idleFor(Duration.ofMillis(Math.max(wait, 0)));
				advanced++;
				quiet = 0;
			} else {
				quiet++;
			}
			try {
				// The real sleep gives background threads time to finish and post their replies
				// before the next pass.
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** One step of the task's life; false when nothing changed. */
	private boolean follow() {
		Activity a = front();
		if (a == null) return false;
		// One list of started activities serves the whole process, the application's too; it
		// hands out the latest first.
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
			// Inserting at the front restores start order, so the last activity started ends up on
			// top.
			started.add(0, i);
		}
		for (ShadowActivity.IntentForResult i : started) {
			push(i.intent, i.requestCode);
		}
		// A round that pushed activities returns at once. Finished activities are checked only
		// when nothing new was started.
		if (!started.isEmpty()) return true;
		// An activity below the front that finished, such as one that called finish right after
		// starting the next screen, is destroyed directly; push already paused and stopped it.
		for (int i = 0; i < task.size() - 1; i++) {
			if (task.get(i).controller.get().isFinishing()) {
				// Only one entry is removed per call, and returning true makes settle run another
				// round.
				task.remove(i).controller.destroy();
				return true;
			}
		}
		if (a.isFinishing()) {
			Entry done = task.remove(task.size() - 1);
			done.controller.pause().stop().destroy();
			if (!task.isEmpty()) {
				// Only an activity started with a request code hands back its result code and
				// data, addressed by the intent the caller sent.
				if (done.requestCode >= 0) {
					shadowOf(front()).receiveResult(done.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
				// The uncovered activity goes through restart, start and resume, mirroring the
				// pause and stop it got when it was covered.
				task.get(task.size() - 1).controller.restart().start().resume();
			}
			return true;
		}
		return false;
	}

	// ---- looking at and working the screen in front ----

	/** The window in front: the top showing dialog, else the activity's. */
	protected View window() {
		// Walking from the end of the copied list finds the most recently shown dialog first.
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		for (int i = shown.size() - 1; i >= 0; i--) {
			// Dismissed dialogs, and dialogs owned by activities further down the stack, are
			// skipped.
			if (shown.get(i).isShowing() && shown.get(i).getOwnerActivity() == front()) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return front().getWindow().getDecorView();
	}

	protected View find(int id) {
		View v = window().findViewById(id);
		// Falls back to the activity's own views when the dialog in front lacks the id.
		if (v == null) v = front().findViewById(id);
		assertNotNull("view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " is shown", v);
		return v;
	}

	protected void click(int id) {
		View v = find(id);
		assertTrue("view is enabled", v.isEnabled());
		v.performClick();
		settle();
	}

	protected void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	/** Picks an item of the front activity's action bar (or its overflow). */
	protected void menu(int id) {
		shadowOf(front()).clickMenuItem(id);
		settle();
	}

	/** The activity in front pauses and resumes, as when the screen goes off and on. */
	protected void pauseAndResume() {
		task.get(task.size() - 1).controller.pause().resume();
	}

	/** Presses the Back key. */
	protected void back() {
		front().onBackPressed();
		settle();
	}

	/** Turns the phone: the activity in front is made anew from its saved state. */
	protected void rotate() {
		// The controller keeps its entry, so the request code and the place in the task stay the
		// same. No settle follows.
		task.get(task.size() - 1).controller.recreate();
	}

	/** Leaves the app with the Home key and comes back to the activity in front. */
	protected void homeAndBack() {
		task.get(task.size() - 1).controller.pause().stop().restart().start().resume();
		settle();
	}

	/** Clicks the view in front whose text is exactly this. */
	protected void clickText(String text) {
		View v = withText(window(), text);
		assertNotNull("\"" + text + "\" is shown in " + texts(), v);
		v.performClick();
		settle();
	}

	/** Clicks row pos of an AdapterView, as a finger would. */
	protected void clickRow(int id, int pos) {
		AdapterView<?> list = (AdapterView<?>) find(id);
		shadowOf(list).populateItems();
		// getChildAt takes a child index, so pos is shifted by the first visible position.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		settle();
	}

	private static View withText(View v, String text) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return null;
		// The match is exact and case-sensitive, and the first match in depth-first layout order
		// wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = withText(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The visible texts of the front window, in layout order. */
	protected List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(window(), out);
		return out;
	}

	protected String screen() {
		return String.join(" | ", texts());
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		// Adapter rows are populated first so that list contents show up among the texts.
		if (v instanceof AdapterView) shadowOf((AdapterView<?>) v).populateItems();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	/** The shown fragment of this class in the front activity, nested ones included. */
	protected <T extends Fragment> T fragment(Class<T> cls) {
		T f = fragment(((FragmentActivity) front()).getSupportFragmentManager(), cls);
		assertNotNull(cls.getSimpleName() + " is shown", f);
		return f;
	}

	private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
		if (fm.getFragments() == null) return null;
		for (Fragment f : fm.getFragments()) {
			if (f == null || !f.isAdded()) continue;
			if (cls.isInstance(f)) return cls.cast(f);
			// The search is depth-first, so a match nested inside an earlier fragment wins over a
			// later top-level one.
			T child = fragment(f.getChildFragmentManager(), cls);
			if (child != null) return child;
		}
		return null;
	}

	protected boolean dialogShown(Class<? extends DialogFragment> cls) {
		DialogFragment d = fragment(((FragmentActivity) front()).getSupportFragmentManager(), cls);
		// Being added is not enough: the dialog must exist and be showing.
		return d != null && d.getDialog() != null && d.getDialog().isShowing();
	}

	/**
	 * Each test is a new run of the app, as after its process ends: the singletons that the app
	 * keeps in static fields (repositories, the database helper and its DAOs) go with the test's
	 * application and database; the next test's app makes its own. Before the class too, for
	 * the tests of other classes that ran before it.
	 */
	@After
	public void endProcess() throws Exception {
		endProcesses();
	}

	@BeforeClass
	public static void endProcesses() throws Exception {
		// The path is relative to the working directory, which must be the module root that holds
		// target/classes.
		Path classes = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				String name = classes.relativize(f).toString().replace(File.separatorChar, '.');
				// The name is the relative path with separators turned to dots. For example,
				// org/valvabex/utils/Utils.class becomes org.valvabex.utils.Utils.class, and the
				// suffix is cut below.
				if (!name.endsWith(".class") || !name.matches("(org|com)\\.valvabex\\..*")) continue;
				// The false flag skips static initialization while the declared fields are listed.
				Class<?> c = Class.forName(name.substring(0, name.length() - 6), false, AppTest.class.getClassLoader());
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					String type = field.getType().getName();
					if (!Modifier.isStatic(m) || Modifier.isFinal(m)
							|| !(type.matches("(org|com)\\.valvabex\\..*") || type.startsWith("com.j256.ormlite.dao."))) continue;
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// Its AtomicInteger type matches neither pattern, so the loop leaves it. Zeroing it lets
		// the next test's helper count from scratch.
		Field users = LocalDBHelper.class.getDeclaredField("usageCounter");
		users.setAccessible(true);
		((AtomicInteger) users.get(null)).set(0);
		// The Facebook stand-in keeps its session and account for the process.
		Session.clearAccount();
		// The image loader keeps the configuration, and so the context, of its first start.
		ImageLoader images = ImageLoader.getInstance();
		// Only an initialized loader is destroyed, so the next test's app can start it again with
		// its own context.
		if (images.isInited()) images.destroy();
	}
}
