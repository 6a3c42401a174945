// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: it tells the
// type of a push intent that reached the app. A push service is not rebuilt here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** Extra naming the type of a push intent; an intent without it carries a message. */
	private static final String MessageTypeExtra = "message_type";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(MessageTypeExtra);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
