/*
 * Base activity that loads the user profile asynchronously and acts as its own callback. onCreate
 * calls initProfile, the repository later calls done with the profile, and subclasses rebuild
 * their list in refreshSettingsList. updateProfile reuses the same callback, and editUpdate makes
 * the following done also leave the edit page.
 */
package com.valvabex.common.settings;

import android.os.Bundle;

import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.UserProfileRepository;

public abstract class SettingCommonBase extends LTActivityBase implements AsyncClient<UserProfile> {
	
	protected UserProfileRepository upRepo;
	protected UserProfile up;
	protected boolean editUpdate = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProfile();
	}

	/**
	 * Both steps are lazy: the repository is fetched once and the profile is requested only while
	 * up is still null, so calling this again after loading does nothing.
	 */
	protected void initProfile() {
		if(upRepo == null){
			upRepo = UserProfileRepository.get(this);
		}
		
		if(up == null){
			upRepo.getProfile(this);
		}
	}
    
	@Override
	public void done(UserProfile result){
		clearProgressDialog();
		up = result;
		refreshSettingsList();
		// after an edit has been saved, leave the edit page
		if(editUpdate){
			onBackPressed();
			editUpdate = false;
		}
	}

	protected abstract void refreshSettingsList();

	public final UserProfile getUserProfile(){
		return up;
	}
	
	/**
	 * A progress dialog is shown here and cleared in done, so each update must end with a done
	 * call to remove it.
	 */
	protected final void updateProfile(UserProfile up){
		showProgressDialog("update_profile");
		upRepo.update(up, this);
	}
	
	protected abstract void pageDone(int settingId);
}
