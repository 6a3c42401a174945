/*
 * Builds the two intents the base push service asks for when a message arrives: one opening
 * PushMessageActivity and one broadcast under the push key. Both copy title, message, notification
 * id and retailer id from the extras under PushMessageActivity's tags.
 */
package org.valvabex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvabex.common.push.BaseGCMIntentService;

public class GCMIntentService extends BaseGCMIntentService {

	@Override
	protected int getAppIconId() {
		return R.drawable.icon;
	}

	@Override
	protected String getPushBroadcastKey() {
		return getString(R.string.push_broadcast_key);
	}

	@Override
	protected Intent getPushIntent(Bundle extras, int notificationId) {
		Intent i = new Intent(this, PushMessageActivity.class);
		i.putExtra(PushMessageActivity.TitleTag, extras.getString("title"));
		i.putExtra(PushMessageActivity.MessageTag, extras.getString("message"));
		i.putExtra(PushMessageActivity.NotificationIdTag, notificationId);
		// false makes PushMessageActivity try auto-login once its dialog is answered, instead of
		// opening the retailer or just closing.
		i.putExtra(PushMessageActivity.FromBroadcastTag, false);
		i.putExtra(PushMessageActivity.RetailerIdTag, retailerId(extras));
		return i;
	}

	@Override
	protected Intent getBroadcastIntent(Bundle extras, int notificationId) {
		// The action is the push broadcast key, the same resource ActivityBase returns.
		Intent broadcastIntent = new Intent(getPushBroadcastKey());
		broadcastIntent.putExtra(PushMessageActivity.TitleTag, extras.getString("title"));
		broadcastIntent.putExtra(PushMessageActivity.MessageTag, extras.getString("message"));
		broadcastIntent.putExtra(PushMessageActivity.NotificationIdTag, notificationId);
		// true makes PushMessageActivity open BusinessActivity on yes and simply close otherwise.
		broadcastIntent.putExtra(PushMessageActivity.FromBroadcastTag, true);
		broadcastIntent.putExtra(PushMessageActivity.RetailerIdTag, retailerId(extras));
		broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return broadcastIntent;
	}

	/**
	 * A message without a retid carries -1, which PushMessageActivity shows as a plain message.
	 * A non-integer value throws NumberFormatException.
	 */
	private static int retailerId(Bundle extras) {
		String retid = extras.getString("retid");
		return TextUtils.isEmpty(retid) ? -1 : Integer.parseInt(retid);
	}
}
