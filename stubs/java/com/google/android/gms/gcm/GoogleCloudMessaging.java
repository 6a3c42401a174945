// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: it hands out
// this device's registration id and tells the type of a push intent that reached the app. A push
// service is not rebuilt here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** Extra naming the type of a push intent; an intent without it carries a message. */
	private static final String MessageTypeExtra = "message_type";

	private static GoogleCloudMessaging instance;

	/** The id this device got at its first registration; later registrations get it again. */
	private static String registrationId;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		if (registrationId == null) {
			registrationId = "gcm-" + UUID.randomUUID();
		}
		return registrationId;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra(MessageTypeExtra);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
