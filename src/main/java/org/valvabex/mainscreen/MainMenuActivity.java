/*
 * Main screen activity behind a navigation drawer. onCreate picks the home screen (the dashboard
 * once any business is joined, discover otherwise), registers for push messages when needed, shows
 * home, builds the async clients, and launches the tutorial on a signed-in first run. Drawer and
 * action bar items open fragments in the content container or start other activities. Scan and
 * keyword entry return through onActivityResult, which hands the code to ScanEnterRepo with a
 * client whose done closes the progress dialog and shows a reward dialog or an error. Each resume
 * sends a signed-out user to the login screen and restarts location updates, which pause stops.
 */
package org.valvabex.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.actionbarsherlock.view.Menu;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.actionbarsherlock.view.MenuItem;
import com.valvabex.common.activity.LTDrawerActivityBase;
import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.NewsProvider;
import com.valvabex.common.keyword.EnterKeywordActivity;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.repository.LocationRepository;
import com.valvabex.common.repository.NewsRepository;
import com.valvabex.common.tutorial.TutorialActivity;
import com.valvabex.common.util.CustomXMLInflater;

import java.io.IOException;
import java.util.List;

import org.valvabex.PushMessageActivity;
import org.valvabex.R;
import org.valvabex.business.BusinessActivity;
import org.valvabex.cardlink.CardLink;
import org.valvabex.dashboard.DashboardFragment;
import org.valvabex.discover.DiscoverBusiness;
import org.valvabex.discover.DiscoverEnroll;
import org.valvabex.discover.EnrollSuccess;
import org.valvabex.entities.EnterResult;
import org.valvabex.entities.ScanResult;
import org.valvabex.entities.SubscribeRetailerResult;
import org.valvabex.login.LoginActivity;
import org.valvabex.news.NewsMainFragment;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.repository.ScanEnterRepo;
import org.valvabex.rewards.MyRewardsFragment;
import org.valvabex.scan.RewardResultDialog;
import org.valvabex.settings.SettingsActivity;
import org.valvabex.share.ShareAndEarnFragment;

public class MainMenuActivity extends LTDrawerActivityBase implements NewsProvider {

	private static final String tag = "MainMenuActivity";
	private static final boolean debug = false;
	/**
	 * Request code for the scanner result. It must differ from keyword entry's request code.
	 */
	private static final int ScanRequestCode = 12345;
	private static int tutorialdebug=0;
	
	private SimpleAsyncClient<ScanResult> scanClient;
	private SimpleAsyncClient<SubscribeRetailerResult> enrollClient;
	private SimpleAsyncClient<EnterResult> enterClient;
	/**
	 * Built in setupApiClients, which onCreate calls after pushRegistration; the registration task
	 * reads it only in onPostExecute, which runs on the UI thread after onCreate has returned, so
	 * it is set by then.
	 */
	protected SimpleAsyncClient<AuthRepo.LoginResult> pushUpdateClient;
	private NewsRepository newsRepo;
	
	/**
	 * Created on the UI thread during construction, so posted runnables run on that thread.
	 */
	Handler handler = new Handler();
	/** The deferred progress dialog of a scan or keyword; a reply that comes before it cancels it. */
	private Runnable pendingProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleUseCustomFont(true);
		setBarTitle(R.string.app_name);
		
		setContentView(R.layout.activity_main_menu);
		
		setupDrawer();

		// homeId is set here, and showHome recomputes it the same way each time it runs.
		if(RetailerRepository.get(this).getRetailerCount() > 0)
			homeId = R.id.program_item_id;
		else
			homeId = R.id.discover_item_id;
		pushRegistration();
		
		showHome();
		
		setupApiClients();

		// The first-run flag is cleared right after the tutorial is launched, so the tutorial
		// appears once. It waits for a signed-in user, so it opens over the main screen rather
		// than under the login screen.
		if(getAuthRepo().isLoggedIn() && AppSettingsRepository.get().isFirstRun()) {
			showTutorial();
			AppSettingsRepository.get().clearFirstRun();
		}
	}
	
	private void setupApiClients() {

		scanClient = new SimpleAsyncClient<ScanResult>(this) {
			@Override
			public void done(ScanResult t) {
				// Each done handler closes the progress dialog before showing the result or its
				// failure message.
				clearProgressDialog();
				if(t.isSuccess()) {
					DialogFragment df = RewardResultDialog.newInstance(t);
					slideDialogFragment("ScanResultDialog", df);
				} else {
					showMsg(R.string.scan_error_title, t.getFailMessage(), 0);
				}
			}			
		};
		
		enrollClient = new SimpleAsyncClient<SubscribeRetailerResult>(this) {
			@Override
			public void done(SubscribeRetailerResult t) {
				clearProgressDialog();
				// Found by tag rather than kept in a field, so the copy now in the fragment
				// manager is used, even after recreation.
				DiscoverEnroll df = (DiscoverEnroll) getSupportFragmentManager().findFragmentByTag(DiscoverEnroll.FragmentTag);
				if(df != null && df.isVisible()) {
					df.dismissAllowingStateLoss();
				}
				// A reply that comes after the enroll dialog is gone (rotated or closed) has no item
				// or target to go on with.
				if(df == null) return;
				// Recording the retailer raises the joined count, so the next showHome switches
				// home from discover to the dashboard.
				RetailerRepository.get(MainMenuActivity.this).addEnrolledRetailer(df.getItem());
				DialogFragment d2 = EnrollSuccess.newInstance(t, df.getItem());
				// The success dialog reports to the same target fragment the enroll dialog had.
				d2.setTargetFragment(df.getTargetFragment(), 0);
				slideDialogFragment(EnrollSuccess.FragmentTag, d2);
			}
		};
		
		enterClient = new SimpleAsyncClient<EnterResult>(this) {
			@Override
			public void done(EnterResult t) {
				clearProgressDialog();
				if(t.isSuccess()) {
					DialogFragment df = RewardResultDialog.newInstance(t);
					slideDialogFragment("EnterResultDialog", df);
				} else {
					showMsg(R.string.enter_error_title, t.getFailMessage(), 0);
				}
			}			
		};
		
		pushUpdateClient = new SimpleAsyncClient<AuthRepo.LoginResult>(this) {
			@Override
			public void done(AuthRepo.LoginResult t) {
				clearProgressDialog();
				// Home is chosen again after the auto-login reply.
				showHome();
			}						
		};
		
	}

	private void pushRegistration() {
		// If we can tell that the push id needs to be registered.
		final AppSettingsRepository asr = (AppSettingsRepository) getAppSettings();
		// Registers when no id was ever stored (-1), the stored id is the unknown marker, or the
		// id was stored under another app version; e.g. an id kept for version 7 is renewed once
		// the app reports version 8.
		if(asr.getPushAppVersion() == -1 || AppSettingsRepository.UknownPushId.equals(asr.getPushId()) ||
				asr.getPushAppVersion() != asr.getAppVersion()) {
			showProgressDialog("push_register");
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// The id is kept with the app version it was registered for.
					try {
						asr.setPushId(GoogleCloudMessaging.getInstance(MainMenuActivity.this).register(getString(R.string.gcm_sender_id)));
						asr.setPushAppVersion(asr.getAppVersion());
					} catch (IOException e) {
						// On failure the stored id and version stay as they were, so the same
						// check triggers registration again on the next onCreate.
						Log.e(tag, "Push registration failed: " + e);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// onPostExecute runs on the UI thread. A signed-in user logs in again so the
					// backend gets the push id, and pushUpdateClient clears the progress dialog.
					if(!getAuthRepo().autoLogin(asr.getDeviceId(), asr.getPushId(), pushUpdateClient))
						clearProgressDialog();
				}
			};
			// The three null arguments are ignored by doInBackground.
			task.execute((Void)null, (Void)null, (Void)null);
		}		
	}

	private void checkPushAndShow(Intent i) {
		int retailerId = AppSettingsRepository.get().getPushShowRetailer();
		
		if(retailerId != -1) {
			Retailer r = RetailerRepository.get(this).queryById(retailerId);
			
			if(r!= null) {
				Intent intent = new Intent(this, BusinessActivity.class);
				intent.putExtra(BusinessActivity.RetailerTag, r);
				startActivity(intent);
			}

			// Cleared even when no retailer matched, so a stale id is not looked up again on every
			// resume.
			AppSettingsRepository.get().clearPushShowRetailer();
		}		
	}

	/**
	 * onOptionItemSelected -> Handles top of the screen Menu Items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both handled items still fall through to the base class, whose result is returned.
		switch(item.getItemId()) {
		case R.id.action_scan:
			showScanScreen();
			break;
		case R.id.action_enter:
			showEnterScreen();
			break;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();		
		checkLoggedInUser();
		registerPushReceiver();

		// Location updates run only between resume and pause.
		LocationRepository.get().resumeUpdates();
		
		checkPushAndShow(this.getIntent());
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		LocationRepository.get().pauseUpdates();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/** 
	 * This method checks for the 
	 * Authentication token and if invalid,
	 * kicks the user out to the Login page. 
	 */
	final boolean checkLoggedInUser() {
		// Returns false once it has started the login screen and finished this activity; true
		// means the user stays.
		boolean ret = true;

		if(!this.getAuthRepo().isLoggedIn()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			ret = false;
		}
		
		return ret;
	}
	private void showCardLink() {
		showFragment(new CardLink());
	}		
	
	private void showRewards() {
		showFragment(new MyRewardsFragment());
	}	

	private void showTutorial() {
		Intent i = new Intent(this, TutorialActivity.class);		
		i.putExtra("com.common.valvabex.tutorial.faq", false);
		// Request code 0, shared with settings, has no branch in onActivityResult, so the result
		// is ignored.
		startActivityForResult(i,0);
		
	}
	
	private void showShare() {
		showFragment(new ShareAndEarnFragment());
	}
	
	private void showDiscover() {
		showFragment(new DiscoverBusiness());
	}

	private void showEnterScreen() {
		Intent i = new Intent(this, EnterKeywordActivity.class);
		startActivityForResult(i, EnterKeywordActivity.EnterKeywordRequestCode);
	}

	@Override
	protected boolean isHomeScreen(Fragment f) {
		boolean ret = false;
		
		// Matches by fragment type for the current home; any other homeId yields false.
		switch(homeId) {
		case R.id.program_item_id:
			ret = f instanceof DashboardFragment;
			break;
		case R.id.discover_item_id:
			ret = f instanceof DiscoverBusiness;
			break;
		}
		
		return ret;
	}

	public void showHome() {
		// Home follows the joined businesses, which may change after onCreate (a join from discover).
		int home = RetailerRepository.get(this).getRetailerCount() > 0 ? R.id.program_item_id : R.id.discover_item_id;
		// When the home changes, the cached homeScreen is dropped so it is looked up again below;
		// e.g. a user with no businesses who joins one moves from discover to the dashboard.
		if(home != homeId) {
			homeId = home;
			homeScreen = null;
		}
	
		switch(homeId) {
		case R.id.program_item_id:
			showDashboard();
			break;
		case R.id.discover_item_id:
			showDiscover();
			break;
		default:
			showSettings();
			break;
		}
		
		if(homeScreen == null) {
			// The lookup waits 50 ms so the fragment just shown is in the content container when
			// read.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					homeScreen = (ValvabexFragment)getSupportFragmentManager().findFragmentById(R.id._content);
				}
			}, 50);
		}
	}
	
	
	private void showDashboard() {
		showFragment(new DashboardFragment());
	}
	
	private void showScanScreen() {
		Intent i = new Intent("com.google.zxing.client.android.LOYALSCAN2");  
		// The scanner is limited to these barcode formats; its text comes back as SCAN_RESULT
		// under ScanRequestCode.
		i.putExtra("SCAN_FORMATS", "CODE_128,CODE_39,ITF,QR_CODE");
		startActivityForResult(i, ScanRequestCode);
	}

	private void showSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivityForResult(i, 0);
	}
	
	private void showNews() {
		showFragment(new NewsMainFragment());
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == ScanRequestCode) {
			if(resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				if(TextUtils.isEmpty(contents)) {
					this.showMsg("Whoops!", "No valid code was scanned. Please try again.", 0);					
				} else {
					ScanEnterRepo scanRepo = ScanEnterRepo.get(this);
					String code = null;
					// Parse out the code
					try {
						code = scanRepo.parseScanResult(contents);
					} catch (ScanEnterRepo.InvalidCodeException e) {
						this.showMsg("Whoops!", "This code you scanned is not for ValvaBex.", 0);
					}
					if(code != null ) {
						// The progress dialog is deferred by 101 ms and pendingProgress keeps it
						// so clearProgressDialog can cancel it; a reply at 60 ms shows no dialog
						// at all, while one at 500 ms closes the dialog that appeared at 101 ms.
						handler.postDelayed(pendingProgress = new Runnable() {
							@Override
							public void run() {
								showProgressDialog("main_process_scan");					
							}
						}, 101);
						scanRepo.processScan(code, this.scanClient);
					}
				}

			}
		} else if(requestCode == EnterKeywordActivity.EnterKeywordRequestCode) {
			if(resultCode == RESULT_OK) {				
				String keyword = intent.getStringExtra(EnterKeywordActivity.KeywordExtra);
				// An empty keyword is dropped without a message.
				if(!TextUtils.isEmpty(keyword)) {
					handler.postDelayed(pendingProgress = new Runnable() {
						@Override
						public void run() {
							showProgressDialog("main_process_enter");					
						}
					}, 101);
					ScanEnterRepo.get(this).processEnter(keyword, this.enterClient);
				}
			}
		}
	}

	@Override
	public void clearProgressDialog() {
		// Cancelling the deferred dialog first stops it from opening after the reply has already
		// closed progress.
		handler.removeCallbacks(pendingProgress);
		super.clearProgressDialog();
	}

	/**
	 * Callers that send an enroll request pass this client, so the reply runs the handler built in
	 * setupApiClients.
	 */
	public AsyncClient<SubscribeRetailerResult> getEnrollClient() {
		return enrollClient;
	}

	@Override
	public List<NewsItem> getNewsList() {
		return null;
	}
	
	@Override
	public NewsRepository getNewsRepo() {
		// The repository is fetched on first use and kept.
		if(newsRepo == null) {
			newsRepo = NewsRepository.get(this);
		}
		return newsRepo;
	}
	

	@Override
	protected int getMenuListId() {
		return R.id.drawer_menu;
	}

	@Override
	protected int getDrawerViewId() {
		return R.id.main_screen_drawer;
	}

	@Override
	protected int getDrawerIconId() {
		return R.drawable.ic_drawer;
	}

	@Override
	protected int getDrawerOpenStringId() {
		return R.string.drawer_open;
	}

	@Override
	protected int getDrawerCloseStringId() {
		return R.string.drawer_close;
	}

	@Override
	protected int getDrawerShadowResourceId() {
		return R.drawable.drawer_shadow;
	}

	@Override
	protected BaseAdapter getMainMenuAdapter() {
		
		// Each call inflates the menu XML into MainMenuItem objects and wraps them in a new
		// adapter.
		return new MainMenuAdapter(
				CustomXMLInflater.inflate(this, R.xml.main_menu, MainMenuItem.class), this);
	}

	@Override
	protected boolean menuItemClick(int id) {
		// Every listed id returns true; an unlisted id returns false.
		boolean ret = true;
		
		switch(id) {
		case R.id.home_item_id:
			showHome();
			break;
		case R.id.settings_item_id:
			showSettings();
			break;
		case R.id.tutorial_item_id:
			showTutorial();
			break;
		case R.id.program_item_id:
			showDashboard();
			break;
		case R.id.scan_item_id:
			showScanScreen();
			break;
		case R.id.enter_item_id:
			showEnterScreen();
			break;
		case R.id.share_item_id:
			showShare();
			break;
		case R.id.discover_item_id:
			showDiscover();
			break;
		case R.id.rewards_item_id:
			showRewards();
			break;
		case R.id.news_item_id:
			showNews();
			break;
		case R.id.card_link_item_id:
			showCardLink();
			break;
		default:
			ret = false;
			break;
		}
		
		return ret;
	}

	/**
	 * List adapter for drawer rows; a null or empty list counts as zero rows.
	 */
	protected static class MainMenuAdapter extends BaseAdapter {
		private List<MainMenuItem> items;
		private Context c;
		
		public MainMenuAdapter(List<MainMenuItem> items, Context c) {
			this.items = items;
			this.c = c;
		}
		
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// With items present, position must be within the list, as List.get throws otherwise.
			return items != null && items.size() > 0 ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the item's id read from the menu XML, or -1 with no items.
			return items != null && items.size() > 0 ? items.get(position).id : -1;	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = null;
			
			// No view is built for an empty list; getCount is then 0, so no row is asked for.
			if(items != null && items.size() != 0) {
				MainMenuListItemView v = null;
				if(convertView == null) {
					convertView = v = new MainMenuListItemView(c);
				} else {
					// Recycled rows can be cast because this adapter only creates
					// MainMenuListItemView rows.
					v = (MainMenuListItemView)convertView;
				}
				MainMenuItem item = items.get(position);
				v.setItem(item);
				ret = convertView;
			}
			
			return ret;
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id._content;
	}

	@Override
	protected void showPushActivity(Bundle b) {
		Intent i = new Intent(this, PushMessageActivity.class);
		// The push payload is forwarded unchanged as the message screen's extras.
		i.putExtras(b);
		startActivity(i);
	}

	@Override
	protected String getPushBroadcastKey() {
		return getString(R.string.push_broadcast_key);
	}

}
