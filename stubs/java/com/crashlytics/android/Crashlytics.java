// Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: a reporting service,
// so it accepts the calls the app makes and does nothing else.
package com.crashlytics.android;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void log(String msg) {
	}

	public static void logException(Throwable throwable) {
	}

	public static void setUserEmail(String email) {
	}

	public static void setUserName(String name) {
	}

	public static void setBool(String key, boolean value) {
	}
}
