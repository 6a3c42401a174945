/*
 * Forwards the push extras given by LTActivityBase to a new PushMessageActivity, and reads the
 * push broadcast key from app resources.
 */
package org.valvabex;

import android.content.Intent;
import android.os.Bundle;

import com.valvabex.common.activity.LTActivityBase;

public class ActivityBase extends LTActivityBase {

	@Override
	protected void showPushActivity(Bundle b) {
		Intent in = new Intent(this, PushMessageActivity.class);
		in.putExtras(b);
		startActivity(in);
	}

	@Override
	protected String getPushBroadcastKey() {
		return getString(R.string.push_broadcast_key);
	}
}
