/*
 * Lets the user share a retailer on Facebook, on Twitter or in person through a QR code, each with
 * a share code from the server. A button click uses the code already cached on the Retailer or
 * asks RetailerRepository for one with this fragment as the callback. In that case done caches the
 * code and continues to facebookPost, twitterPost or showQRDialog. Facebook posting waits on
 * session state changes that arrive in onSessionStateChange, where the flags facebookPostAttempted
 * and pendingPublishReauthorization decide whether to resume the post. Twitter posting runs
 * SendTweet, reports in onPostTweet, and may first pass through TwitterAuthActivity, whose result
 * comes back in onActivityResult.
 */
package org.valvabex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.client.SimpleAsyncClient;
import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.ShareType;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.valvabex.common.repository.BusinessInfoRepository;
import com.valvabex.common.repository.UserProfileRepository;
import com.valvabex.common.twitter.SendTweet;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvabex.R;
import org.valvabex.TwitterAuthActivity;
import org.valvabex.entities.ShareRetailerResult;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.mobileapi.ApiUrl;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.RetailerRepository;

/**
 * Acts as the callback for the share-code request (done), the button clicks, the tweet task
 * (onPostTweet) and the message dialogs (msgDialogClick), so each flow returns into this same
 * instance.
 */
public class ShareAndEarnRetailer extends ValvabexOverlayDialogFragment implements AsyncClient<ShareRetailerResult>, View.OnClickListener, SendTweet.TweetCallback, MessageDialogCallback {
    public static final String FragmentTag = "ShareAndEarnDialog";
	private static final String tag = "ShareAndEarnRetailer";
	private static final boolean debug = false;
	/**
	 * Argument key written by newInstance and read back in onCreateView.
	 */
	public static final String RetailerTag = "org.valvabex.business.retailer";
	/**
	 * Set in onCreateView from the arguments; its share_code and share_qr_code fields serve as a
	 * cache, so a second click skips the server request.
	 */
	public Retailer retailer = null;
    /**
     * Set by a Facebook click and cleared when the Graph request completes or login is refused;
     * while it is set, an opened session state resumes the post.
     */
    private boolean facebookPostAttempted = false;
    private Button facebook;
    private Button twitter;
    private Button peer;
    private Handler handler = new Handler();
	
	/**
	 * Operation codes passed to showMsg and handed back to msgDialogClick when the user closes the
	 * message.
	 */
	private static final int TwitterSuccessMsg = 1;
    private static final int TwitterFailMsg = 2;

	private UiLifecycleHelper uiHelper;
    /**
     * Passed both to the UiLifecycleHelper and to openActiveSession, so login and permission
     * results all end in onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
	/**
	 * True while a publish permission request is outstanding; it is saved in onSaveInstanceState
	 * and restored in onCreate so the post can resume after the fragment is recreated.
	 */
	private boolean pendingPublishReauthorization = false;
    
    /**
     * The retailer travels as a Serializable argument; a null item leaves the texts unfilled and
     * makes onClick ignore every button.
     */
    public static ShareAndEarnRetailer newInstance(Retailer item) {
    	ShareAndEarnRetailer fragment = new ShareAndEarnRetailer();
        Bundle args = new Bundle();
        args.putSerializable(RetailerTag, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must exist from onCreate on, because every later lifecycle override and
        // onActivityResult forward to it.
        uiHelper = new UiLifecycleHelper(getActivity(), callback);
        uiHelper.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
        
        wantsBackPress();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the Facebook SDK can finish a login or permission request that this
        // fragment started.
        uiHelper.onActivityResult(requestCode, resultCode, data);
        
        switch(requestCode) {
        // Result of the Twitter authorization started in onPostTweet
        case 111:
        	// The code 111 matches the one passed to startActivityForResult in onPostTweet. Only
        	// RESULT_FIRST_USER stores the token and secret.
        	if (resultCode == Activity.RESULT_FIRST_USER) {
        		AppSettingsRepository.get().setTwitterToken(data.getStringExtra("token"));
        		AppSettingsRepository.get().setTwitterSecret(data.getStringExtra("secret"));
        		
                // retailer.share_code is already set here, because twitterPost only runs after the
                // code has been cached.
                twitterPost(retailer, retailer.share_code);
        	}
        	break;
        }
    }
	
	@Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads, so the pending reauthorization outlives
        // recreation.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
        uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Arguments come from newInstance; the retailer read here is the one every later step
		// shares and updates.
		retailer = (Retailer) args.getSerializable(RetailerTag);

        rootView = inflater.inflate(R.layout.share_and_earn_retailer, container, false);

    	// Without a retailer the texts keep their layout defaults; the buttons are still wired,
    	// but onClick does nothing.
    	if (retailer != null) {
	        TextView title = (TextView)rootView.findViewById(R.id.share_title);
	        TextView text1 = (TextView)rootView.findViewById(R.id.share_text1);
	        TextView text2 = (TextView)rootView.findViewById(R.id.share_text2);
	        
	        title.setText(String.format(getString(R.string.share_retailer), retailer.name));
	        text1.setText(R.string.share_text1);
	        text2.setText(String.format(getString(R.string.share_text2), retailer.name));
    	}
        
        facebook = (Button)rootView.findViewById(R.id.share_facebook_btn);
        facebook.setOnClickListener(this);
        twitter = (Button)rootView.findViewById(R.id.share_twitter_btn);
        twitter.setOnClickListener(this);
        peer = (Button)rootView.findViewById(R.id.share_phone_btn);
        peer.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		Context parent = getParent();

		if (retailer != null) {
			switch(v.getId()) {
			case R.id.share_facebook_btn:
                // Set before any request or login so that the session callbacks know a post is
                // wanted.
                facebookPostAttempted  = true;
				
				// Facebook and Twitter share the share_code field, so a code fetched for one is
				// reused by the other, while the QR path keeps its own share_qr_code.
				if (retailer.share_code == null) {
					getParent().showProgressDialog("share_fb");
					// The ShareType sent here comes back in the result, and done uses it to pick
					// the posting step.
					RetailerRepository.get(parent).shareRetailer(retailer.retailer_id, ShareType.Facebook, this);
				} else {
                    facebookPost(retailer, retailer.share_code);
				}
				break;
			case R.id.share_twitter_btn:
				if (retailer.share_code == null) {
					getParent().showProgressDialog("share_tw");
					RetailerRepository.get(parent).shareRetailer(retailer.retailer_id, ShareType.Twitter, this);
				} else {
					twitterPost(retailer, retailer.share_code);
				}
				break;
			case R.id.share_phone_btn:
				if (retailer.share_qr_code == null) {
					getParent().showProgressDialog("share_qr");
					RetailerRepository.get(parent).shareRetailer(retailer.retailer_id, ShareType.Peer, this);
				} else {
                    showQRDialog(retailer, retailer.share_qr_code);
				}
				break;
			}
		}
	}

    private void showQRDialog(Retailer retailer, String code) {
        SharePeerFragment qr = SharePeerFragment.newInstance(retailer, code);

        // Does nothing when the fragment is detached; the cast requires the host to be
        // MainMenuActivity.
        if (getActivity() != null) {
            ((MainMenuActivity)getActivity()).slideDialogFragment(SharePeerFragment.FragmentTag, qr);
        }
    }

	private void twitterPost(final Retailer retailer, final String code) {
		// This progress dialog stays up until onPostTweet clears it.
		getParent().showProgressDialog("twitter_post");
		
		BusinessInfoRepository.get().getBusinessInfo(retailer.retailer_id, -1, 50, new SimpleAsyncClient<List<BusinessInfo>>(this) {

			@Override
			public void done(List<BusinessInfo> li) {
				String twitter = null;
				
				// Only the first business info entry's Twitter account is used; an empty or null
				// list leaves the account null.
				if (li != null && li.size() > 0) {
					twitter = li.get(0).getTwitterAcct();
				}
				
				String msg;
				
				// With no account the message holds only the name and code; otherwise the
				// retailer's handle is added, so the name, the handle and the code each fill a
				// placeholder.
				if (TextUtils.isEmpty(twitter)) {
					msg = getString(R.string.share_retailer_twitter_msg, retailer.name, code);
				} else {
					msg = getString(R.string.share_retailer_twitter_retailer_handle_msg, retailer.name, twitter, code);
				}
				
		        // The tweet is sent in the background and its result code arrives in onPostTweet.
		        SendTweet task = new SendTweet(msg, ShareAndEarnRetailer.this);
		        task.execute((Void)null);
			}
		});
	}

    private void facebookPost(final Retailer retailer, String code) {
    	Session session = Session.getActiveSession();
    	
        // When no usable session exists, a session is opened with the login UI. Because
        // facebookPostAttempted is set, the state callback then calls facebookPost again, or tells
        // the user to connect when the login is refused.
        if (session == null || session.isClosed()) {
    	    Session.openActiveSession(this.getActivity(), this, true, callback);
        } else if (session != null && session.isOpened()) {
        	// Check for publish permissions    
        	List<String> permissions = session.getPermissions();
        	
        	// Posting needs publish_actions; when it is missing the post is deferred until the
        	// permission request updates the token.
        	if (!isSubsetOf(PERMISSIONS, permissions)) {
            	// Set before the request so that onSessionStateChange sees OPENED_TOKEN_UPDATED as
            	// the signal to resume.
            	pendingPublishReauthorization = true;
        	    Session.NewPermissionsRequest newPermissionsRequest = new Session
        	            .NewPermissionsRequest(this, PERMISSIONS);
        	    try {
        	    	// An UnsupportedOperationException is swallowed and the method still returns,
        	    	// so no post happens until a later state change.
        	    	session.requestNewPublishPermissions(newPermissionsRequest);
        	    }
        	    catch (UnsupportedOperationException exception) {
        	    }
        	    return;
        	}
        	
            Bundle postParams = new Bundle();
            postParams.putString("name", "Perkly Sharing");
            // For a retailer named Cafe and code ABC this gives: Join Cafe. Use keyword:"ABC".
            postParams.putString("caption", "Join " + retailer.name + ". Use keyword:\"" + code + "\"");
            postParams.putString("message", getString(R.string.share_retailer_facebook_message, retailer.name, code));
            postParams.putString("picture", ApiUrl.getInstance().retailerLogoImg(retailer.retailer_id, 0));
            postParams.putString("link", "http://www.perkly.example/download");
            
            Request.Callback callback = new Request.Callback() {
				
				@Override
				public void onCompleted(Response response) {
					// Cleared before anything else, so a later session state change cannot start a
					// second post.
					ShareAndEarnRetailer.this.facebookPostAttempted = false;
					clearProgressDialog();
					final FacebookRequestError error = response.getError();
					
					if (error != null) {
						// The error dialog is posted 200 ms after the progress dialog is cleared.
						handler.postDelayed(new Runnable() {
						
							@Override
							public void run() {
								 getParent().showErrorMsg(R.string.facebook_post_error_title, error.getErrorMessage(), LTActivityBase.Error, 0);
							};
					    }, 200);
					} else if (response != null) {
		                GraphObject go = response.getGraphObject();
		                
		                if (go != null) {
		                    JSONObject graphResponse = go.getInnerJSONObject();
		                    
		                    if (graphResponse != null) {
		                    	try {
		                    		// The post only counts as done when the response carries an id
		                    		graphResponse.getString("id");
		                    		// Disabling the button keeps the user from posting the same
		                    		// share twice.
		                    		facebook.setEnabled(false);
		                    		
		                    		handler.postDelayed(new Runnable() {

		                    			@Override
		        						public void run() {
		        							getParent().showMsg(R.string.share_retailer_fb_success_title, getString(R.string.share_retailer_fb_success_msg, retailer.name), 0);
		        						}
		        					}, 200);
		        					
		                    	} catch (JSONException e) {
		                    		 Log.i(tag, "JSON error " + e.getMessage(), e);
		                    	}
		                    }
		                }
					}
				}
			};

            // POSTs the parameters to the Graph API feed of the logged-in user; onCompleted runs
            // when it finishes.
            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
            // Cleared in onCompleted whether the post succeeds or fails.
            getParent().showProgressDialog("facebook_post");
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
            
        } else {
        	// Reached when a session exists but is neither closed nor opened; it opens the session
        	// again with the same state callback.
        	Session.openActiveSession(this.getActivity(), this, true, callback);
        }
    }

	@Override
	public void onPostTweet(Integer result) {
		clearProgressDialog();
		
		int msgId = R.string.twitter_success_msg;
		// The operation goes to showMsg and matches the cases handled in msgDialogClick.
		int operation = TwitterSuccessMsg;
		
		// -1: not authorized, 4: message too long, 3: error
		if (result == -1) {
			// Shows no message: the auth result comes back to onActivityResult under code 111,
			// which posts the tweet again.
			Intent intent = new Intent(getParent(), TwitterAuthActivity.class);
			startActivityForResult(intent, 111);
		} else {
			if (result == 4) {
				msgId = R.string.twitter_too_long_msg;
				operation = TwitterFailMsg;
			} else if (result == 3) {
				msgId = R.string.twitter_error_msg;
				operation = TwitterFailMsg;
			}
			
			// Runs for every result except -1, success or failure, and copies the stored Twitter
			// handle into the user profile.
			UserProfileRepository.get(getParent()).updateTwitterHandle(BaseAppSettingsRepository.get().getTwitterHandle());
			
	        final int showMsgId = msgId;
	        final int showOperation = operation;
	        
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The operation picks the title and is handed back to msgDialogClick, which
					// sets the button state.
					getParent().showMsg(showOperation == TwitterSuccessMsg ? R.string.twitter_success_title : R.string.twitter_error_title, showMsgId, showOperation);
				}
			}, 300);
		}
	}

	@Override
	public void msgDialogClick(int operation) {
		// A successful tweet disables the Twitter button. An error enables it again for a retry.
		// Other values do nothing.
		switch(operation) {
		case TwitterSuccessMsg:
			twitter.setEnabled(false);
			break;
		case TwitterFailMsg:
			twitter.setEnabled(true);
			break;
		}
	}

	@Override
	public void done(ShareRetailerResult result) {
		// The type matches the ShareType that onClick sent, so each result continues the flow of
		// the button that was pressed.
		switch(result.getType()) {
		case Facebook:
			// Caching the code lets later Facebook or Twitter clicks post without another server
			// request.
			retailer.share_code = result.getShareCode();
			facebookPost(retailer, result.getShareCode());
			break;
		case Twitter:
			retailer.share_code = result.getShareCode();
			twitterPost(retailer, result.getShareCode());
			break;
		case Peer:
			// Only the peer path clears the progress here; the post steps show their own progress
			// and clear it when they finish.
			clearProgressDialog();
			
			retailer.share_qr_code = result.getShareCode();
			showQRDialog(retailer, result.getShareCode());
			break;
		}
	}
	
	@Override
	public boolean onBackPressed() {
        ((MainMenuActivity)getParent()).unslideDialogFragment(FragmentTag);
        return true;
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Facebook
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * The only permission checked before posting to the feed.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Checked before the generic opened case, so after granted permissions the post resumes
        // once and the flag is cleared; OPENED_TOKEN_UPDATED also counts as opened, and the
        // else-if keeps it from posting twice.
        if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            pendingPublishReauthorization = false;
            facebookPost(retailer, retailer.share_code);
        } else if (state.isOpened() && facebookPostAttempted) {
        	// Covers a fresh login started by facebookPost, which calls facebookPost again now
        	// that the session is open.
        	facebookPost(retailer, retailer.share_code);
        } else if (state.isClosed() && facebookPostAttempted) {
        	// A refused login ends the post: the progress goes and the user is told to connect.
        	facebookPostAttempted = false;
        	clearProgressDialog();
        	getParent().showErrorMsg(R.string.share_facebook_not_connected_title, R.string.share_facebook_not_connected_msg, LTActivityBase.Error, 0);
        }
    }

    /**
     * Returns false at the first subset entry the superset lacks, and true for an empty subset;
     * for example, subset [publish_actions] against [public_profile] gives false.
     */
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

}
