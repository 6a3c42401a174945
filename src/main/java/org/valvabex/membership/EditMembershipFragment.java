/*
 * Lets the user edit one retailer's membership switches and remove that membership. newInstance
 * stores the settings object in the fragment arguments, and onCreateView reads it back, copies its
 * flags onto four toggles and wires listeners that keep the push switch as master over the news,
 * location and referral switches. Any toggle change marks the settings as needing a save, and
 * onBackPressed copies the toggle states back and hands the object to SettingsActivity to save.
 * Removal goes through RetailerRepository; when it finishes, the activity's member list is reset
 * and the screen is left.
 */
package org.valvabex.membership;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiError;

import org.valvabex.R;
import org.valvabex.entities.UnenrollResult;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.settings.SettingsActivity;

public class EditMembershipFragment extends ValvabexFragment {
	private static final String tag = "EditMembership";
	private static final boolean debug = false;
	private static final String SettingsTag = "settings";
	protected View rootView;
	protected LayoutInflater inflater;
	private RetailerMembershipSettings settings;
	
	private CompoundButton push;
	private CompoundButton news;
	private CompoundButton location;
	private CompoundButton referral;
	private Button remove;
	
	/**
	 * The settings travel as a Serializable in the arguments bundle under SettingsTag, which
	 * onCreateView reads back.
	 */
	static public EditMembershipFragment newInstance(RetailerMembershipSettings rms)
	{
		EditMembershipFragment ret = new EditMembershipFragment();
		Bundle args = new Bundle();
		args.putSerializable(SettingsTag, rms);
		ret.setArguments(args);
		
		return ret;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		settings = (RetailerMembershipSettings)getArguments().getSerializable(SettingsTag);
		rootView = inflater.inflate(R.layout.membership_edit_fragment, container, false);
		
		push = (CompoundButton)rootView.findViewById(R.id.membership_detail_push_btn);
		// Each toggle gets its stored state before its listener is attached, so opening the screen
		// does not mark the settings as changed.
		push.setChecked(settings.isPushOn());
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.setNeedSaved(true);
				// Turning push off fires childSettingListener on each child whose state changes,
				// but setChecked does not fire the click listener, so the children cannot switch
				// push back on.
				if (!isChecked) {
					// if they turn off the master switch
					// turn off all the children
					location.setChecked(false);
					news.setChecked(false);
					referral.setChecked(false);
				}
			}
		});

		news = (CompoundButton)rootView.findViewById(R.id.membership_detail_news_btn);
		news.setChecked(settings.isNewsOn());
		news.setOnCheckedChangeListener(childSettingListener);
		news.setOnClickListener(childClickListener);

		location = (CompoundButton)rootView.findViewById(R.id.membership_detail_location_btn);
		location.setChecked(settings.isLocationOn());
		location.setOnCheckedChangeListener(childSettingListener);
		location.setOnClickListener(childClickListener);

		referral = (CompoundButton)rootView.findViewById(R.id.membership_detail_referral_btn);
		referral.setChecked(settings.isReferralOn());
		referral.setOnCheckedChangeListener(childSettingListener);
		referral.setOnClickListener(childClickListener);
		
		remove = (Button)rootView.findViewById(R.id.membership_detail_remove_btn);
		remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getParent().showProgressDialog("membership_unenroll"); 
				// The retailer is unenrolled asynchronously while a progress dialog shows, and the
				// progress and error callbacks are passed straight to the parent activity.
				RetailerRepository.get(getParent()).removeRetailerProgram(settings.getRetailerId(), 0, new AsyncClient<UnenrollResult>() {

					@Override
					public void done(UnenrollResult t) {
						SettingsActivity parent = (SettingsActivity)getParent();
						parent.clearProgressDialog();
						parent.resetMemberListAfterUnenroll();
						// Marks the settings as not needing a save before the back press leaves
						// the screen.
						settings.setNeedSaved(false);
						parent.onBackPressed();
					}

					@Override
					public void progress(String progress) {
						getParent().progress(progress);
					}

					@Override
					public void apiError(ApiError e) {
						getParent().apiError(e);
					}

					@Override
					public void sysError(Exception e) {
						getParent().sysError(e);
					}

					@Override
					public void authFailed(ApiError e) {
						getParent().authFailed(e);
					}
				});
			}
		});

		wantsBackPress();

		return rootView;
	}
	
	@Override
	public String getScreenSubtitle() {
		return null;
	}
	
	private View.OnClickListener childClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// if they turn on the child then ensure master is on
			CompoundButton b = (CompoundButton)v;
			// A CompoundButton toggles before its click listener runs, so isChecked is already the
			// new state: switching a child on while push is off turns push on too.
			if (b.isChecked() && !push.isChecked()) {
				push.setChecked(true);
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener childSettingListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Fires for user taps and for the cascade from the push switch alike.
			settings.setNeedSaved(true);
		}
	};

	@Override
	public boolean onBackPressed() {
		boolean ret = false;
			
		// Always writes all four toggles back and asks the activity to save, then returns false.
		settings.setPushOn(push.isChecked());
		settings.setLocationOn(location.isChecked());
		settings.setNewsOn(news.isChecked());
		settings.setRefferralOn(referral.isChecked());
		
		((SettingsActivity)getParent()).saveMembershipSettings(settings);
		
		return ret;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
