// Stand-in for Google Play services' GoogleCloudMessaging, which no registry serves: it hands out
// this device's registration id, tells the type of a push intent that reached the app, and lets a
// run or test send a message that reaches the app as on the device. A push service is not rebuilt here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** Extra naming the type of a push intent; an intent without it carries a message. */
	private static final String MessageTypeExtra = "message_type";

	private static GoogleCloudMessaging instance;

	/** The id this device got at its first registration; later registrations get it again. */
	private static String registrationId;

	/** The action of the broadcast that brings a push message to the app. */
	private static final String ReceiveAction = "com.google.android.c2dm.intent.RECEIVE";

	private GoogleCloudMessaging() {
	}

	/** Delivers a message (its data) to the app as the device does: an ordered broadcast to its GCM receiver. */
	public static void send(Context context, Bundle data) {
		String app = context.getPackageName();
		context.sendOrderedBroadcast(new Intent(ReceiveAction).addCategory(app).setPackage(app).putExtras(data), null);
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
		// The id is made here without the network, unlike Google's register, which asks the
		// servers and blocks on them.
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
