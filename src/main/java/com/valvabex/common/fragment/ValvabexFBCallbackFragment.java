/*
 * Ties the fragment's lifecycle to a Facebook session through one UiLifecycleHelper that onCreate
 * creates. Every later hook uses the helper, so onCreate must run before them. Session changes
 * from the helper go through callback to the subclass's onSessionStateChange. The
 * pendingPublishReauthorization flag is written to the saved state in onSaveInstanceState and read
 * back in onCreate. Subclasses state their permissions once, which getRequiredPermissions caches,
 * and can test granted permissions against them with isSubsetOf.
 */
package com.valvabex.common.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base for screens that use a Facebook session. It forwards every lifecycle call and activity
 * result to a UiLifecycleHelper, so login and permission requests started by the fragment reach
 * the session, and session changes arrive in onSessionStateChange.
 */
public abstract class ValvabexFBCallbackFragment extends ValvabexFragment {

	/**
	 * Bundle key for the pending flag. It shares the bundle with the helper's saved state, so it
	 * must not clash with the helper's keys.
	 */
	private static final String PendingPublishKey = "com.valvabex.common.fb.pendingPublishReauthorization";

	private UiLifecycleHelper uiHelper;

	/**
	 * Filled by the first getRequiredPermissions call; null means generatePermissions has not been
	 * asked yet.
	 */
	private List<String> requiredPermissions;

	/**
	 * Set while publish permissions are being requested, so the token update that grants them can
	 * resume the post. Kept across recreation.
	 */
	protected boolean pendingPublishReauthorization = false;

	/**
	 * Handed to the helper in onCreate. It only forwards, so the subclass sees every state change,
	 * including those that carry an exception.
	 */
	protected Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	protected abstract void onSessionStateChange(Session session, SessionState state, Exception exception);

	/**
	 * The permissions the screen needs; null means none.
	 */
	protected abstract List<String> generatePermissions();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags the data so a subclass that loads on resume loads the first time too.
		setNeedsRefresh(true);

		// Binds the helper to the hosting activity, so the fragment must already be attached when
		// this runs.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Falls back to false when the key is absent from the restored bundle.
			pendingPublishReauthorization = savedInstanceState.getBoolean(PendingPublishKey, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on, so a login or permission dialog opened from this fragment can
		// complete the session's pending request.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved next to the helper's own state, so a publish request still in progress survives
		// recreation, such as a rotation.
		outState.putBoolean(PendingPublishKey, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * generatePermissions is asked once; a null answer gives an empty list.
	 */
	protected List<String> getRequiredPermissions() {
		if (requiredPermissions == null) {
			List<String> p = generatePermissions();
			// Example: a subclass that returns null gets an empty list, so callers can loop over
			// the result without a null check. A non-null list is kept as returned and handed to
			// every later caller.
			requiredPermissions = p != null ? p : new ArrayList<String>();
		}
		return requiredPermissions;
	}

	/**
	 * An empty subset returns true. Each element of the subset is checked with contains on the
	 * superset.
	 */
	protected boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			// Example: the subset [publish_actions] checked against the superset [email] returns
			// false at the first missing entry.
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
}
