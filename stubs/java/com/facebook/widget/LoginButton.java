// Stand-in for the Facebook SDK 3.x LoginButton (see com.facebook.Session). Its click listener,
// LoginClickListener, is public here, because the app subclasses it. A click signs in to the active
// session, if it is not yet opened, or a new one, with the read permissions set on the button; on
// an open session a click signs out.
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

	private Fragment fragment;
	private List<String> readPermissions = Collections.emptyList();

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new LoginClickListener());
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setReadPermissions(List<String> permissions) {
		this.readPermissions = permissions;
	}

	public class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Session session = Session.getActiveSession();
			// An open session signs out at once here, unlike the Facebook SDK's button, which by
			// default asks the user to confirm the log-out first.
			if (session != null && session.isOpened()) {
				session.closeAndClearTokenInformation();
				return;
			}
			if (session == null || session.getState() != SessionState.CREATED) {
				session = new Session(getContext());
				Session.setActiveSession(session);
			}
			session.openForRead(new Session.OpenRequest(fragment).setPermissions(readPermissions));
		}
	}
}
