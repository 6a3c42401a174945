// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (see Session): it makes sure there is an
// active session, and while its screen is resumed it hands the active session's state changes to
// its callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Sets a new, not yet opened session active when there is none or it is closed.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// The saved state is ignored here, unlike the Facebook SDK, which first tries to restore
		// the saved session from it before making a new one.
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null && !Session.trackers.contains(callback)) {
			Session.trackers.add(callback);
		}
	}

	public void onPause() {
		Session.trackers.remove(callback);
	}

	/** The stand-in signs in without a login activity, so no result comes back for it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The active session lives as long as the process, so nothing is saved. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		Session.trackers.remove(callback);
	}
}
