/*
 * Shares text through the installed Twitter app. It builds an ACTION_SEND intent, finds the app's
 * activity among the handlers and pins the intent to it, so no chooser appears.
 */
package com.valvabex.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class TwitterUtils {
	private static final String logTag = "TwitterUtils";
	private static final String TwitterPackage = "com.twitter.android";

	/**
	 * Opens the installed Twitter client with text ready to post. Returns false, and starts
	 * nothing, when no Twitter client can take the text.
	 */
	public static boolean UiSendTweet(Context c, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		List<ResolveInfo> apps = c.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo app : apps) {
			// Handlers are matched by package prefix. The first matching activity that starts
			// wins; if one fails to start, the loop tries the next.
			if(app.activityInfo != null && app.activityInfo.packageName.startsWith(TwitterPackage)) {
				// Naming the class makes the intent explicit, so only this activity receives it.
				intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
				try {
					c.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					Log.e(logTag, "Unable to start Twitter client. Error: " + e);
				}
			}
		}
		// Also reached when no app at all handles text/plain sends.
		return false;
	}
}
