/*
 * Shows a pushed title and message as a dialog, plain when no retailer is found for the push and
 * yes/no when one is. Answers depend on the from-broadcast flag: broadcast pushes open
 * BusinessActivity or close, while notification pushes attempt auto-login with the stored device
 * and push ids. The AsyncClient callbacks receive that login result and go to the main menu on
 * success or the login screen on any error.
 */
package org.valvabex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.valvabex.common.entities.Retailer;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.webapi.ApiError;

import org.valvabex.business.BusinessActivity;
import org.valvabex.login.LoginActivity;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;

public class PushMessageActivity extends ActivityBase implements AsyncClient<AuthRepo.LoginResult> {
	
	/**
	 * Extras keys written by GCMIntentService and read in onCreate.
	 */
	public static final String TitleTag = "org.valvabex.push.title", MessageTag = "org.valvabex.push.message", NotificationIdTag = "org.valvabex.push.notificationid", FromBroadcastTag = "org.valvabex.push.frombroadcast", RetailerIdTag = "org.valvabex.push.retailerid";
	private static final int PushOperation = 1;
	private static final int BusinessRequestCode = 1;
	/**
	 * Shared by every instance; it posts the delayed steps after dialog clicks.
	 */
	private static Handler myHandler = new Handler();
	private String title, msg;
	private boolean fromBroadcast;
	private Retailer retailer = null;
	private int notificationId, retailerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_fragment_activity_nobg);
		setBarTitle(R.string.push_activity_title);
		Bundle b = this.getIntent().getExtras();
		if (b != null && !b.isEmpty()) {
			title = b.getString(TitleTag);
			msg = b.getString(MessageTag);
			notificationId = b.getInt(NotificationIdTag);
			fromBroadcast = b.getBoolean(FromBroadcastTag);
			// -1 matches what GCMIntentService sends without a retid and skips the lookup, leaving
			// retailer null so onResume shows the plain message.
			retailerId = b.getInt(RetailerIdTag, -1);
			if (retailerId != -1) {
				retailer = RetailerRepository.get(this).queryById(retailerId);
			}
			// A notification id of 0, also the getInt default, cancels nothing.
			if (notificationId != 0) {
				NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}
		}
		// Covers both missing extras and empty text; finish() inside onCreate skips onResume, so
		// no empty dialog is shown.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (retailer == null) {
			showMsg(title, msg, PushOperation);
		} else {
			showYesNoMsg(title, msg, R.string.push_activity_go_btn_title, R.string.push_activity_back_btn_title, PushOperation);
		}
	}

	@Override
	public void yesDialogClick(int operationId) {
		switch (operationId) {
		case PushOperation:
			// open the retailer
			if (fromBroadcast) {
				final Intent intent = new Intent(this, BusinessActivity.class);
				intent.putExtra(BusinessActivity.RetailerTag, retailer);
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivityForResult(intent, BusinessRequestCode);
					}
				}, 50);
			} else {
				// try to auto-login
				AppSettingsRepository.get().setPushShowRetailer(retailerId);
				// A false return means no auto-login was started, so the login screen opens here;
				// otherwise done or an error callback finishes the screen later.
				if (!this.getAuthRepo().autoLogin(this.getAppSettings().getDeviceId(),
													this.getAppSettings().getPushId(), this)) {
					this.startActivity(new Intent(this, LoginActivity.class));
					PushMessageActivity.this.finish();
				}
			}
			break;
		default:
			super.yesDialogClick(operationId);
		}
	}

	@Override
	public void noDialogClick(int operationId) {
		switch (operationId) {
		case PushOperation:
			// close this activity or open login
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (fromBroadcast) {
						PushMessageActivity.this.finish();
					} else {
						// try to auto-login
						if (!PushMessageActivity.this.getAuthRepo().autoLogin(PushMessageActivity.this.getAppSettings().getDeviceId(),
																				PushMessageActivity.this.getAppSettings().getPushId(), PushMessageActivity.this)) {
							PushMessageActivity.this.startActivity(new Intent(PushMessageActivity.this, LoginActivity.class));
							PushMessageActivity.this.finish();
						}
					}
				}
			}, 75);
			break;
		default:
			super.noDialogClick(operationId);
		}
	}

	@Override
	public void msgDialogClick(int operationId) {
		switch (operationId) {
		case PushOperation:
			// OK on the plain message: the same choice as no, but without the delay.
			if (fromBroadcast) {
				PushMessageActivity.this.finish();
			} else {
				// try to auto-login
				if (!PushMessageActivity.this.getAuthRepo().autoLogin(PushMessageActivity.this.getAppSettings().getDeviceId(), 
																		PushMessageActivity.this.getAppSettings().getPushId(), PushMessageActivity.this)) {
					this.startActivity(new Intent(PushMessageActivity.this, LoginActivity.class));
					PushMessageActivity.this.finish();
				}
			}
			break;
		default:
			super.msgDialogClick(operationId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from BusinessActivity closes this screen, so the dialog is not shown again on
		// resume.
		if (requestCode == BusinessRequestCode) { // return from business activity
			// close this screen
			finish();
		}
	}

	@Override
	public void done(AuthRepo.LoginResult result) {
		startActivity(new Intent(this, MainMenuActivity.class));
		finish();
	}

	@Override
	public void apiError(ApiError err) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		
	}

	@Override
	public void sysError(Exception e) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		
	}

	@Override
	public void authFailed(ApiError err) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
		
	}
	
}
