// Stand-in for the Facebook SDK 3.x Session. The served SDK keeps LoginButton.LoginClickListener
// private, which the app subclasses, so the SDK classes the app calls are stand-ins here. Facebook
// is a sign-in service and is not rebuilt: a session opens only for the account that a run or a
// test has set with setAccount, and is refused (CLOSED_LOGIN_FAILED with an exception) when none
// is set. The stand-in makes the access token. Sign-in and permission requests answer after the
// login screen would have come and gone (two turns of the main looper), and state changes reach the
// callbacks on the main looper, as with the SDK.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/**
	 * Read permissions for LoginButton's sign-in. The stand-in shows no login screen, so the
	 * requesting fragment is not kept.
	 */
	public static class OpenRequest {
		private List<String> permissions = Collections.emptyList();

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	/**
	 * Publish permissions asked of the signed-in account. The stand-in shows no login screen, so
	 * the requester is not kept.
	 */
	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** The account the device is signed in with, as the "me" graph object; null when none. */
	private static JSONObject account;
	private static Session activeSession;
	/** Callbacks of the resumed UiLifecycleHelpers; they follow the active session. */
	static final List<StatusCallback> trackers = new ArrayList<StatusCallback>();

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private JSONObject user;
	private String accessToken;

	public Session(Context context) {
	}

	/**
	 * Signs the device in to Facebook with this account (null fields are left out), for a run or a
	 * test. It starts over: no active session, no helper callbacks, no feed posts. Call it before
	 * the screens that use Facebook start.
	 */
	public static void setAccount(String id, String email, String firstName, String lastName,
			String birthday, String gender) {
		JSONObject a = new JSONObject();
		try {
			a.put("id", id);
			a.put("email", email);
			a.put("first_name", firstName);
			a.put("last_name", lastName);
			a.put("birthday", birthday);
			a.put("gender", gender);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		startOver(a);
	}

	/**
	 * Signs the device out of Facebook, so every sign-in fails; starts over as setAccount does.
	 */
	public static void clearAccount() {
		startOver(null);
	}

	private static void startOver(JSONObject a) {
		account = a;
		activeSession = null;
		trackers.clear();
		Request.feedPosts.clear();
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new active session and signs it in. The stand-in signs in without a login screen, so
	 * allowLoginUI changes nothing.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		return openActive(activity, callback);
	}

	public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
			StatusCallback callback) {
		return openActive(context, callback);
	}

	private static Session openActive(Context context, StatusCallback callback) {
		Session session = new Session(context);
		setActiveSession(session);
		if (callback != null) {
			session.callbacks.add(callback);
		}
		session.open(Collections.<String>emptyList());
		return session;
	}

	public final void openForRead(OpenRequest request) {
		open(request.permissions);
	}

	private void open(final List<String> readPermissions) {
		changeState(SessionState.OPENING, null);
		afterLoginScreen(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					changeState(SessionState.CLOSED_LOGIN_FAILED,
							new Exception("No Facebook account is signed in on this device"));
				} else {
					user = account;
					permissions.addAll(readPermissions);
					accessToken = newToken();
					changeState(SessionState.OPENED, null);
				}
			}
		});
	}

	/**
	 * Grants the permissions to the signed-in account: a new token and OPENED_TOKEN_UPDATED. Throws
	 * UnsupportedOperationException when the session is not open.
	 */
	public final void requestNewPublishPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("The session is not open");
		}
		afterLoginScreen(new Runnable() {
			@Override
			public void run() {
				if (isOpened()) {
					for (String p : request.permissions) {
						if (!permissions.contains(p)) {
							permissions.add(p);
						}
					}
					accessToken = newToken();
					changeState(SessionState.OPENED_TOKEN_UPDATED, null);
				}
			}
		});
	}

	public final void closeAndClearTokenInformation() {
		if (!isClosed()) {
			accessToken = null;
			permissions.clear();
			changeState(SessionState.CLOSED, null);
		}
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public final String getAccessToken() {
		return accessToken;
	}

	/** The account the session is open for, as the "me" graph object. */
	JSONObject getUser() {
		return user;
	}

	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		post(new Runnable() {
			@Override
			public void run() {
				Set<StatusCallback> all = new LinkedHashSet<StatusCallback>(callbacks);
				if (activeSession == Session.this) {
					all.addAll(trackers);
				}
				for (StatusCallback c : all) {
					c.call(Session.this, newState, exception);
				}
			}
		});
	}

	private static String newToken() {
		return "token-" + UUID.randomUUID();
	}

	/** The login screen comes up on one turn of the main looper and is answered on the next. */
	private static void afterLoginScreen(final Runnable answer) {
		post(new Runnable() {
			@Override
			public void run() {
				post(answer);
			}
		});
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
