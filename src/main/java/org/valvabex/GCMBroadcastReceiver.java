/*
 * Points every received intent at GCMIntentService in this package by setting its component
 * explicitly. It then starts that service while holding a wake lock and answers the broadcast with
 * RESULT_OK.
 */
package org.valvabex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM's push intent and hands it to GCMIntentService under a wake lock, which the
 * service releases with completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}
}
