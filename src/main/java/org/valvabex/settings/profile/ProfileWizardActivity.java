/*
 * Runs a fixed sequence of profile pages, read from an XML list, as fragments in one container,
 * then saves the profile and goes back to whoever started it. The Intent supplies the profile and
 * the parent code. onResume starts the first page or waits for the profile. Each page's pageDone
 * moves pageIndex forward and shows the next fragment. After the last page, wizardDone saves
 * through updateProfile. The init flag decides whether a done callback shows a page or ends the
 * wizard. Back navigation steps pageIndex down in step with the fragment back stack.
 */
package org.valvabex.settings.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.profile.ProfileAddressFragment;
import com.valvabex.common.profile.ProfileDOBFragment;
import com.valvabex.common.profile.ProfileGenderFragment;
import com.valvabex.common.profile.ProfileNameFragment;
import com.valvabex.common.profile.ProfileWizardPage;
import com.valvabex.common.profile.ProfileZipFragment;
import com.valvabex.common.settings.SettingCommonBase;
import com.valvabex.common.util.CustomXMLInflater;

import java.util.List;

import org.valvabex.PushMessageActivity;
import org.valvabex.R;
import org.valvabex.mainscreen.MainMenuActivity;

public class ProfileWizardActivity  extends SettingCommonBase {
	public final static String ParentTag = "profilewizard.parent";
	public final static String ProfileTag = "profilewizard.newprofile";
	public final static int Login = 1;
	public final static int Main = 2;
	public final static int Settings = 3;
	
	/**
	 * Operation code compared in errorDialogClick; when it matches, the wizard closes as
	 * cancelled.
	 */
	private static int UserNotFoundError = 1;
	/**
	 * Zero-based position in pages; it goes to -1 when Back is pressed on the first page.
	 */
	private int pageIndex = 0;
	private List<ProfileWizardPage> pages = null;
	/**
	 * True while pages are still being shown; wizardDone clears it so the next done call ends the
	 * wizard.
	 */
	private boolean init = true;
	private int parentId = 0;
	
	 @Override 
	 protected void onCreate(Bundle savedInstanceState) { 
		 // The profile passed by the caller is assigned before super.onCreate runs.
		 up = (UserProfile)getIntent().getSerializableExtra(ProfileTag);
		 super.onCreate(savedInstanceState); 
		 titleUseCustomFont(false);
	     setBarTitle(R.string.profile_wizard_title);
	     // The default is Login, which returnToParent treats like any unknown parent: it
	     // opens the main menu.
	     parentId = getIntent().getIntExtra(ParentTag, Login);
	     setContentView(R.layout.generic_fragment_activity); 
	 } 
	
	 @Override
	 protected void onResume() {
		 super.onResume();
		 
		 // Without a loaded profile, only a progress dialog is shown; done() then shows the
		 // current page while init is true. A page already shown stays as it is when the wizard
		 // comes back from another activity or the background.
		 if (getUserProfile() != null) {
		 	if (getSupportFragmentManager().findFragmentById(R.id._content) == null)
		 		nextPage();
		 } else {
			 showProgressDialog("load_profile");
		 }
	 }
	 
	 @Override
	 protected void pageDone(int pageId) {
		// With 5 pages, finishing index 4 makes pageIndex 5, which is not below 5, so the wizard
		// finishes.
		pageIndex++;
		if (pageIndex < (pages != null ? pages.size() : 0)) {
			nextPage();
		} else {
			wizardDone();
		}
	 }
	 
	 @Override
	 public void onBackPressed() {
		 // Kept in step with the fragment back stack: from index 1, Back gives 0 and super pops
		 // back to the first page.
		 pageIndex--;
		 if (pageIndex < 0) {
			 returnToParent(true);
		 } else
			 super.onBackPressed();
	 }
	 
	 private void returnToParent(boolean cancel) {
		 switch(parentId) {
		 case Main:
			 // Main and Settings parents get a result and this activity finishes; any other parent
			 // code opens the main menu.
			 setResult(cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
			 finish();
			 break;
		 case Settings:
			 setResult(cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
			 finish();
			 break;
		 default:
			 showMain(); break;
		 }
	 }
	 
	 private void nextPage() {
		 Fragment f = null;
		 String tag = null;
		 
		 // Pages are read from XML once, on first use, and then kept.
		 if (pages == null)
			 pages = CustomXMLInflater.inflate(this, R.xml.settings_wizard, ProfileWizardPage.class);
		 // Past the end (or with an empty list) pageDone bumps the index again and reaches
		 // wizardDone.
		 if (pageIndex >= pages.size()) {
			 pageDone(-1);
			 return;
		 }
		 
		 ProfileWizardPage page = pages.get(pageIndex);
		 // A page id that matches no case leaves f null, so no fragment is committed.
		 switch(page.id) {
		 case R.id.profile_name_id:
			 f = new ProfileNameFragment();
			 tag = "name";
			 break;
		 case R.id.profile_gender_id:
			 f = new ProfileGenderFragment();
			 tag = "gender";
			 break;
		 case R.id.profile_dob_id:
			 f = new ProfileDOBFragment();
			 tag = "dob";
			 break;
		 case R.id.profile_zip_id:
			 f = new ProfileZipFragment();
			 tag = "zip";
			 break;
		 case R.id.profile_address_id:
			 f = new ProfileAddressFragment();
			 tag = "address";
			 break;
		 }
		 
		 if (f != null) {
			 final FragmentManager fm = getSupportFragmentManager();

			 Bundle args = new Bundle();
			 // The step index is one-based: pageIndex 0 of 5 pages is sent as step 1 of 5.
			 args.putInt("org.valvabex.settings.stepindex", pageIndex + 1);
			 args.putInt("org.valvabex.settings.stepcount", pages.size());
			 args.putBoolean("org.valvabex.settings.wizardPage", true);
			 f.setArguments(args);

			 FragmentTransaction ft = fm.beginTransaction();
			 // The first page is added without a back stack entry, so Back on it falls through to
			 // returnToParent; later pages replace it and are pushed with their tag.
			 if (fm.findFragmentById(R.id._content) == null) {
				 ft.add(R.id._content, f);
			 } else {
				 ft.remove(fm.findFragmentById(R.id._content));
				 ft.replace(R.id._content, f);
				 ft.addToBackStack(tag);
			 }
			 ft.commit();
		 }
	 }
	 
	 private void wizardDone() {
		 init = false;
		 updateProfile(up);
	 }
	 
	 private void showMain() {
         Intent intent = new Intent(this, MainMenuActivity.class);
         startActivity(intent);
		 finish();
	 }
	 
	 @Override
	public void errorDialogClick(int severity, int operation) {
		if (operation == UserNotFoundError) {
			returnToParent(true);
		} else
			super.errorDialogClick(severity, operation);
	}
	 
	 @Override 
	 public void done(UserProfile profile) {
		 super.done(profile);
		 if (init) {
			 nextPage();
		 } else {
			 clearProgressDialog();
			 // A done call after the save dismisses the dialog and reports success to the parent.
			 returnToParent(false);
		 }
	}
	@Override
	protected void refreshSettingsList() {
	}
	@Override
	protected void showPushActivity(Bundle extras) {
		// The push extras are handed on unchanged to the message screen.
		Intent intent = new Intent(this, PushMessageActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}
	@Override
	protected String getPushBroadcastKey() {
		return getString(R.string.push_broadcast_key);
	}
}
