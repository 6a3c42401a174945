/*
 * Shows the rewards that can be shared and lets the user post one to Facebook or Twitter, then
 * records the share with the reward repository once the post succeeds. The tapped reward and
 * button are kept in shared and buttonId from listItemButtonClick onward, because each later
 * asynchronous step reads them: the Twitter authorization result, Facebook session changes and the
 * post callbacks. On the Twitter path, twitterPost builds and sends the tweet and onPostTweet
 * either starts authorization, shows an error or records the share. On the Facebook path,
 * facebookPost checks the session and permissions, may wait for onSessionStateChange, then posts
 * and records the share in its callback.
 */
package org.valvabex.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.ShareReward;
import com.valvabex.common.entities.ShareRewardResult;
import com.valvabex.common.entities.ShareRewardsResult;
import com.valvabex.common.entities.ShareType;
import com.valvabex.common.fragment.ValvabexFBCallbackFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.ListItemButtonClickListener;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.repository.BusinessInfoRepository;
import com.valvabex.common.repository.UserProfileRepository;
import com.valvabex.common.twitter.SendTweet;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvabex.R;
import org.valvabex.TwitterAuthActivity;
import org.valvabex.mobileapi.ApiUrl;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RewardRepository;

/**
 * The fragment is its own client for the reward list load, its own row button listener, its own
 * tweet callback and its own dialog callback.
 */
public class ShareAndEarnRewardFragment extends ValvabexFBCallbackFragment
	implements AsyncClient<ShareRewardsResult>, ListItemButtonClickListener<ShareReward>, SendTweet.TweetCallback, MessageDialogCallback {

	private static final String tag = "ShareRewards";
	
	private ExpandableListView list;
	
	/**
	 * The pending reward and the id of the button that was tapped. buttonId is 0 when no share is
	 * in progress.
	 */
	private ShareReward shared = null;
	private int buttonId = 0;
	
	/**
	 * A Handler created with no arguments posts to the Looper of the thread that constructs it,
	 * and the delayed result dialogs run there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * These operation codes go to showMsg and come back through msgDialogClick. Only
	 * TwitterSuccessMsg changes state there.
	 */
	private static final int TwitterFailMsg = 2;
	private static final int TwitterSuccessMsg = 1;
	private static final int ShareComplete = 3;

	/**
	 * Runs after the post itself succeeded, to record the share; a recorded share takes that
	 * button away. Any button other than the Facebook one gets the Twitter strings.
	 */
	private SimpleAsyncClient<ShareRewardResult> shareRewardClient = new SimpleAsyncClient<ShareRewardResult>(this) {

		@Override
		public void done(ShareRewardResult result) {
			clearProgressDialog();
			if (result.success()) {
				// The reward is marked as shared on that service, then notifyDataSetChanged
				// redraws the child rows, which enable each button from canShareFacebook and
				// canShareTwitter.
				if (buttonId == R.id.share_reward_child_facebook)
					shared.sharedFacebookSuccess();
				else
					shared.sharedTwitterSuccess();
				((BaseExpandableListAdapter) list.getExpandableListAdapter()).notifyDataSetChanged();
				final int title = buttonId == R.id.share_reward_child_facebook ? R.string.share_reward_facebook_success_title : R.string.share_reward_twitter_success_title;
				final int msg = buttonId == R.id.share_reward_child_facebook ? R.string.share_reward_facebook_success_msg : R.string.share_reward_twitter_success_msg;
				// The dialog opens 200 ms later with ShareComplete, so msgDialogClick only clears
				// shared.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getParent().showMsg(title, msg, ShareComplete);
					} 
				}, 200);
			} else {
				final int title = buttonId == R.id.share_reward_child_facebook ? R.string.share_reward_facebook_fail_title : R.string.share_reward_twitter_fail_title;
				final int msg = buttonId == R.id.share_reward_child_facebook ? R.string.share_reward_facebook_fail_msg : R.string.share_reward_twitter_fail_msg;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getParent().showMsg(title, msg, ShareComplete);
					}
				}, 200);
			}
			
			// With shared null, a later Facebook session change (onSessionStateChange) does not
			// post the reward again.
			shared = null;
			buttonId = 0;
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is an inherited field that setupList reads, so the inflate must come first.
		rootView = inflater.inflate(R.layout.share_rewards_fragment, container, false);
		setupList();
		return rootView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 111: request code of the Twitter authorization screen
		if (requestCode == 111 && resultCode == Activity.RESULT_FIRST_USER) {
			// The returned credentials are stored, then the same reward is retried.
			AppSettingsRepository.get().setTwitterToken(data.getStringExtra("token"));
			AppSettingsRepository.get().setTwitterSecret(data.getStringExtra("secret"));
			
			String twitterHandle = data.getStringExtra("handle");
			if (!TextUtils.isEmpty(twitterHandle)) {
				AppSettingsRepository.get().setTwitterHandle(twitterHandle);
			}
			
			// This relies on shared still holding the tapped reward, which is true because the -1
			// branch of onPostTweet leaves it set.
			twitterPost(shared);
		}
	}

	private void twitterPost(final ShareReward reward) {
		
		// The dialog stays up during the lookup and the tweet, and onPostTweet clears it.
		getParent().showProgressDialog("share_reward_twitter");
		
		BusinessInfoRepository.get().getBusinessInfo(reward.getRetailerId(), -1, 50, new SimpleAsyncClient<List<BusinessInfo>>(this) {

			@Override
			public void done(List<BusinessInfo> result) {
				
				String twitterHandle = null;
				// Only the first business entry is used for the retailer's Twitter account. A null
				// or empty list leaves the handle null.
				if (result != null && result.size() > 0) {
					twitterHandle = result.get(0).getTwitterAcct();	
				}
				
				String msg = null;
				// A null or empty handle selects the message without a retailer handle. Otherwise
				// the handle is passed as a third format argument.
				if (TextUtils.isEmpty(twitterHandle)) {
					msg = getString(R.string.share_reward_twitter_msg, reward.getRewardName(), reward.retailerName);
				} else {
					msg = getString(R.string.share_reward_twitter_retailer_handle_msg, reward.getRewardName(), reward.retailerName, twitterHandle);
				}
				
				// SendTweet reports its integer result back through onPostTweet on this fragment.
				new SendTweet(msg, ShareAndEarnRewardFragment.this).execute((Void) null);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (needsRefresh()) {
			loadData();
		}
	}
	
	@Override
	public String getScreenSubtitle() {
		return null;
	}

	public void loadData() {
		// done(ShareRewardsResult) clears this dialog once the list arrives.
		getParent().showProgressDialog("share_reward_load");
		RewardRepository.get().getSharableRewards(this);
		
	}

	private void setupList() {
		list = (ExpandableListView) rootView.findViewById(R.id.share_reward_list);
		// Expanding one group collapses every other group, so only one reward shows its share
		// buttons at a time.
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				ExpandableListAdapter adapter = list.getExpandableListAdapter();
				// Before the data loads there is no adapter, and a count of 0 skips the loop.
				int count = adapter != null ? adapter.getGroupCount() : 0;
				for (int i = 0; i < count; i++) {
					if (i != groupPosition) {
						list.collapseGroup(i);
					}
				}
			}
		});
	}

	@Override
	public void done(ShareRewardsResult result) {
		// Each load replaces the adapter. Passing this as the listener routes the child row
		// buttons to listItemButtonClick.
		list.setAdapter(new ShareRewardListAdapter(getActivity(), result.getRewards(), this));
		clearProgressDialog();
	}

	@Override
	public void listItemButtonClick(ShareReward item, int btnId) {
		
		// These are stored before branching because the callbacks of both paths read the fields
		// and not the argument.
		shared = item;
		buttonId = btnId;
		
		switch (btnId) {
		case R.id.share_reward_child_facebook:
			// The Facebook path opens its progress dialog here, while twitterPost opens its own.
			getParent().showProgressDialog("facebook_share_reward");
			facebookPost(shared);
			break;
		case R.id.share_reward_child_twitter:
			twitterPost(item);
			break;
		}
	}
	
	@Override
	public void onPostTweet(Integer result) {
		clearProgressDialog();
		
		// -1: not authorized, 4: tweet too long, 3: tweet failed
		if (result == -1) {
			// Request code 111 is the one onActivityResult matches before it retries the tweet.
			Intent intent = new Intent(getParent(), TwitterAuthActivity.class);
			this.startActivityForResult(intent, 111);
			
		} else if (result == 4) {
			final int showMsgId = R.string.twitter_too_long_msg;
			final int showOperation = TwitterFailMsg;
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getParent().showMsg(showOperation == TwitterFailMsg ?
							R.string.twitter_error_title : R.string.twitter_success_title,
							showMsgId, showOperation);
				}
			}, 200);
			
		} else if (result == 3) {

			final int showMsgId = R.string.twitter_error_msg; 
			final int showOperation = TwitterFailMsg;
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getParent().showMsg(showOperation == TwitterSuccessMsg ?
							R.string.twitter_success_title : R.string.twitter_error_title,
							showMsgId, showOperation);
				}
			}, 200);
			
		} else {

			// Any other result counts as posted: the stored handle is copied to the user profile
			// and the share is recorded. shareRewardClient then shows the outcome and clears
			// shared.
			String twitterHandle = AppSettingsRepository.get().getTwitterHandle(); 
			UserProfileRepository.get(getParent()).updateTwitterHandle(twitterHandle);

			RewardRepository.get().shareReward(shared, ShareType.Twitter, shareRewardClient);
		}
	}
		
	@Override
	public void msgDialogClick(int operation) {
		// Only TwitterSuccessMsg marks the reward shared on Twitter and refreshes the rows so the
		// buttons update. Every click clears shared.
		if (operation == TwitterSuccessMsg) {
			shared.sharedTwitterSuccess();

			BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) list.getExpandableListAdapter();
			adapter.notifyDataSetChanged();
		}
		shared = null;
	}

	
	// Facebook code
	private void facebookPost(final ShareReward reward) {
		
		Session session = Session.getActiveSession();
		// With no session or a closed session, the user is told to connect and the post stops.
		// shared stays set, so a later opened session change posts it.
		if (session == null || session != null && session.isClosed()) {
			clearProgressDialog();
			getParent().showErrorMsg(R.string.share_facebook_not_connected_title, R.string.share_facebook_not_connected_msg, LTActivityBase.Error, 0);
			return;
		}
		
		// An opened session posts now. Any other state opens the active session with the inherited
		// callback instead.
		if (session != null && session.isOpened()) {
			// Check for publish permissions    
			List<String> permissions = session.getPermissions();
		    // Without the required permissions, the post waits: the flag set here lets
		    // onSessionStateChange call facebookPost again once the token is updated.
		    if (!isSubsetOf(getRequiredPermissions(), permissions)) {
		        pendingPublishReauthorization = true;
		        Session.NewPermissionsRequest newPermissionsRequest = new Session
		                .NewPermissionsRequest(this, getRequiredPermissions());
		        session.requestNewPublishPermissions(newPermissionsRequest);
		        return;
		    }

		    Bundle postParams = new Bundle();
		    
		    String msg = getString(R.string.share_reward_facebook_message, reward.getRewardName(), reward.retailerName);
		    // The post's picture is the retailer logo URL built by ApiUrl.
		    String img = ApiUrl.getInstance().retailerLogoImg(reward.getRetailerId(), 0);
		    
		    postParams.putString("message", msg);
		    postParams.putString("picture", img);
		    postParams.putString("link", "http://www.share-rewards.example/mobile"); 
		     
		    Request.Callback callback= new Request.Callback() {

		    	@Override
		    	public void onCompleted(Response response) {
		    		// Reading id only logs a JSON error if it is missing. The outcome is decided
		    		// by getError below.
		    		if (response.getGraphObject() != null) {
		    			JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
		    			try {
		    				graphResponse.getString("id");
		    			} catch (JSONException e) {
		    				Log.i(tag, "JSON error " + e.getMessage(), e);
		    			}
		    		}
		    		final FacebookRequestError error = response.getError();
		    		if (error != null) {
		    			clearProgressDialog();		    			
		    			// The error is shown 300 ms later, and only if the fragment still has a
		    			// parent activity.
		    			handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getParent() != null)
									getParent().showErrorMsg(R.string.facebook_post_error_title, error.getErrorMessage(), LTActivityBase.Error, 0);
							}
		    				
		    			}, 300);
		    		} else {
		    			// This records shared, the field, rather than the reward argument. Both
		    			// callers pass that same field.
		    			RewardRepository.get().shareReward(shared, ShareType.Facebook, shareRewardClient);
		    		}
		    	}
		     };

		    Request request = new Request(session, "me/feed", postParams, 
		    		HttpMethod.POST, callback);
		     
		     // This opens the progress dialog that shareRewardClient or the error branch clears.
		     getParent().showProgressDialog("facebook_post");
		     RequestAsyncTask task = new RequestAsyncTask(request);
		     task.execute();
		} else
			Session.openActiveSession(this.getActivity(), this, true, this.callback);
	}

	@Override
	protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    // After a permission request, OPENED_TOKEN_UPDATED retries the post. Any other opened
	    // state also retries while a reward is pending, and a refused login ends it.
	    if (pendingPublishReauthorization && 
	            state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
	        pendingPublishReauthorization = false;
	    	if (shared != null)
	    		facebookPost(shared);
	    } else if (state.isOpened()) {	    	
	    	if (shared != null)
	    		facebookPost(shared);
	    } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
	    	// A refused login: facebookPost, with the session now closed, tells the user to connect.
	    	if (shared != null)
	    		facebookPost(shared);
	    }		
	}

	@SuppressWarnings("unused")
	private void connectToFacebook() {
		Session session = Session.getActiveSession();
		
		if (session != null) {
			List<String> permissions = session.getPermissions();
		    if (!isSubsetOf(getRequiredPermissions(), permissions)) {
		        pendingPublishReauthorization = true;
		        Session.NewPermissionsRequest newPermissionsRequest = new Session
		                .NewPermissionsRequest(this, getRequiredPermissions());
		        session.requestNewPublishPermissions(newPermissionsRequest);
		    }			
		}
	}
	
	@Override
	protected List<String> generatePermissions() {
		// The only permission requested is publish_actions.
		return Arrays.asList("publish_actions");
	}

}
