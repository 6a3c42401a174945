/*
 * Runs the app's settings screen. It builds a list of SettingsItem entries from an XML resource
 * and shows them in a SettingsListFragment inside the single R.id._content container. Taps either
 * swap a fragment into that container with a back-stack entry, start another activity for a
 * result, or raise a dialog whose answer comes back through yesDialogClick, noDialogClick or
 * msgDialogClick, keyed by the operation code given when it was shown. Profile edits end in
 * pageDone, which starts asynchronous requests whose AsyncClient callbacks close the progress
 * dialog and report success. The shared `index` field carries the last tapped row to later
 * callbacks, a Facebook UiLifecycleHelper receives every lifecycle event, and all settings are
 * written to AppSettingsRepository on each pause.
 */
package org.valvabex.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.valvabex.common.entities.ChangePasswordResult;
import com.valvabex.common.entities.EditEmailResult;
import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.fragment.WebViewFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.ProfileEditor;
import com.valvabex.common.profile.ProfileAddressFragment;
import com.valvabex.common.profile.ProfileDOBFragment;
import com.valvabex.common.profile.ProfileEditorItem;
import com.valvabex.common.profile.ProfileEmailFragment;
import com.valvabex.common.profile.ProfileGenderFragment;
import com.valvabex.common.profile.ProfileListFragment;
import com.valvabex.common.profile.ProfileNameFragment;
import com.valvabex.common.profile.ProfilePasswordFragment;
import com.valvabex.common.profile.ProfilePhoneFragment;
import com.valvabex.common.profile.ProfileTwitterFragment;
import com.valvabex.common.profile.ProfileZipFragment;
import com.valvabex.common.repository.AuthRepo;
import com.valvabex.common.settings.ChangeServerDialog;
import com.valvabex.common.settings.EditDistanceDialog;
import com.valvabex.common.settings.SettingActivityBase;
import com.valvabex.common.settings.SettingsItem;
import com.valvabex.common.settings.SettingsListFragment;
import com.valvabex.common.settings.SupportFragment;
import com.valvabex.common.settings.SupportMenuItem;
import com.valvabex.common.util.CustomXMLInflater;
import com.valvabex.common.webapi.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.valvabex.PushMessageActivity;
import org.valvabex.R;
import org.valvabex.TwitterAuthActivity;
import org.valvabex.entities.MembershipSettingsUpdateResult;
import org.valvabex.membership.MembershipListFragment;
import org.valvabex.mobileapi.ApiUrl;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.repository.MembershipRepository;
import org.valvabex.settings.profile.ProfileWizardActivity;

public class SettingsActivity extends SettingActivityBase implements ProfileEditor {

    /**
     * Tags for finding fragments again; updateSetting looks up the list fragment by SettingListTag
     * to tell it to redraw.
     */
    private static final String SettingListTag = "settings";
    /**
     * The dialog tags stop a second copy from opening: showChangeServerDialog and
     * editDistanceSettings look for an existing fragment with the tag before showing.
     */
    private static final String ChangeServerTag = "change.server";
    private static final String EditDistanceTag = "edit.distance";

    /**
     * Operation codes handed to showMsg and showYesNoMsg and returned to the click handlers.
     * Within one handler's switch they must differ from each other and from LogoutMsg and
     * RemoveFacebookConnectOperation, and any code a handler does not match is passed to the
     * superclass.
     */
    private static final int TwitterMsg = 2;
    private static final int SwitchServerMsg = 3;
    /**
     * Message codes for the success dialogs; msgDialogClick answers both by going back one page.
     */
    protected static final int PasswordChanged = 102;
    protected static final int EmailChanged = 103;

    /**
     * Built on first use by getSettingsList and set back to null by refreshSettingsList; `index`
     * and the settingIndex arguments are positions in this list, so it must be built before
     * itemClick, updateSetting or saveSettings run.
     */
    protected List<SettingsItem> settingsList;
    /**
     * Position of the row last tapped in itemClick. onActivityResult and the TwitterMsg branch of
     * yesDialogClick read it later to find the Twitter setting, so it must not change between the
     * tap and those callbacks.
     */
    protected int index;

    /**
     * Request codes for startActivityForResult; onActivityResult here examines only TwitterRequest
     * and passes everything on to super and uiHelper.
     */
    private static final int ProfileWizardRequest = 111;
    private static final int TwitterRequest = 112;

    /**
     * Set through setMembershipList and replaced with an empty list by
     * resetMemberListAfterUnenroll.
     */
    private List<RetailerMembershipSettings> membershipSettingsList;

    /**
     * Callback for saveMembershipSettings. The result in done is not used, and the other callbacks
     * pass progress and errors on to the activity's own handlers.
     */
    private AsyncClient<MembershipSettingsUpdateResult> updateMembershipClient = new AsyncClient<MembershipSettingsUpdateResult>() {

        @Override
        public void done(MembershipSettingsUpdateResult t) {
        }

        @Override
        public void progress(String progress) {
            SettingsActivity.this.progress(progress);
        }

        @Override
        public void apiError(ApiError e) {
            SettingsActivity.this.apiError(e);
        }

        @Override
        public void sysError(Exception e) {
            SettingsActivity.this.sysError(e);
        }

        @Override
        public void authFailed(ApiError e) {
            SettingsActivity.this.authFailed(e);
        }
    };

    // editing client for user email
    protected AsyncClient<EditEmailResult> editEmailClient = new AsyncClient<EditEmailResult>() {

        @Override
        public void done(EditEmailResult t) {
            // Closes the dialog that pageDone opened as "change_email" before the success message.
            // The EmailChanged code makes msgDialogClick go back one page when the message is
            // dismissed.
            clearProgressDialog();
            showMsg(R.string.edit_email_success_title, R.string.edit_email_success_msg, EmailChanged);
        }

        @Override
        public void progress(String progress) {
        }

        @Override
        public void apiError(ApiError e) {
            SettingsActivity.this.apiError(e);
        }

        @Override
        public void sysError(Exception e) {
            SettingsActivity.this.sysError(e);
        }

        @Override
        public void authFailed(ApiError e) {
            SettingsActivity.this.authFailed(e);
        }

    };

    // change password client
    protected AsyncClient<ChangePasswordResult> changePasswordClient = new AsyncClient<ChangePasswordResult>() {

        @Override
        public void done(ChangePasswordResult t) {
            // The new password is copied into AuthRepo only here, after the server reports
            // success, so a failed request leaves the stored password as it was.
            AuthRepo.get().setPassword(up.password);
            clearProgressDialog();
            // PasswordChanged makes msgDialogClick call onBackPressed once the message is
            // dismissed; see pageDone for how many pages this pops.
            showMsg(R.string.change_pass_success_title, R.string.change_pass_success_msg, PasswordChanged);
        }

        @Override
        public void progress(String progress) {
        }

        @Override
        public void apiError(ApiError e) {
            SettingsActivity.this.apiError(e);
        }

        @Override
        public void sysError(Exception e) {
            SettingsActivity.this.sysError(e);
        }

        @Override
        public void authFailed(ApiError e) {
            SettingsActivity.this.authFailed(e);
        }

    };

    /**
     * Code for the "remove Facebook connection" confirmation, handled in yesDialogClick.
     */
    private static final int RemoveFacebookConnectOperation = 123;

    /**
     * Created in onCreate; onPause, onResume, onDestroy, onSaveInstanceState and onActivityResult
     * each forward to it, so it must exist before any of them run.
     */
    private UiLifecycleHelper uiHelper;

    /**
     * Handed to UiLifecycleHelper so that Facebook session changes reach onSessionStateChange.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built right after super.onCreate so that the saved Facebook state in savedInstanceState
        // is restored before the UI is set up.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        setBarTitle("Settings");

        setContentView(R.layout.generic_fragment_activity);
        // go up to the parent activity if clicking the logo
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list fragment is added, not replaced, under SettingListTag so that updateSetting can
        // later find it by tag.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment list = new SettingsListFragment();
        ft.add(R.id._content, list, SettingListTag);
        ft.commit();
    }

    @Override
    protected void onPause() {
        // Writes every setting out on each pause, before the Facebook helper and the superclass
        // pause. It walks settingsList, which must already be built by then.
        saveSettings();
        uiHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A session that is already open or closed is replayed into onSessionStateChange, which
        // acts only when a publish reauthorization is pending and the state is
        // OPENED_TOKEN_UPDATED.
        Session session = Session.getActiveSession();
        if (session != null &&
                (session.isOpened() || session.isClosed())) {
            onSessionStateChange(session, session.getState(), null);
        }
        uiHelper.onResume();
        registerPushReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home icon acts like the Back key, which pops the top fragment from the
        // back stack if there is one; super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go up
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void pageDone(int pageId) {
        // Called with the id of a finished profile page. Plain profile fields go to one profile
        // update, while email and password each start their own request with a progress dialog.
        switch (pageId) {
            case R.id.settings_item_twitter_id:
            case R.id.profile_name_id:
            case R.id.profile_gender_id:
            case R.id.profile_dob_id:
            case R.id.profile_zip_id:
            case R.id.profile_address_id:
            case R.id.profile_phone_id:
                // Marks the update as an edit before updateProfile sends the data.
                editUpdate = true;
                updateProfile(up);
                return;

            case R.id.profile_email_id:
                // The dialog opened here is closed by editEmailClient.done.
                showProgressDialog("change_email");
                upRepo.changeEmail(up.email, editEmailClient);
                return;

            case R.id.profile_password_id:
                // Pops the password page before sending. With the stack settings list → profile
                // list → password page, this leaves the profile list, and the later
                // PasswordChanged back press returns to the settings list. The email case does not
                // pop first, so its success back press ends on the profile list.
                getSupportFragmentManager().popBackStackImmediate();
                showProgressDialog("change_password");
                AuthRepo.get().changePassword(up.password, changePasswordClient);
                return;

            default:
                return;
        }
    }

    public void saveIntSetting(SettingsItem setting, int val) {
    }

    public void saveStringSetting(SettingsItem setting, String val) {
    }

    public void saveDecimalSetting(SettingsItem setting, double val) {
    }

    public void saveBooleanSetting(SettingsItem setting, boolean value) {
    }

    /**
     * `item` is a position in settingsList, and the switch runs on that entry's id. Branches that
     * change the visible page fill in `ft`, which is committed once at the end, while the others
     * start activities or dialogs and leave `ft` null.
     */
    @Override
    public void itemClick(int item) {
        //settings
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = null;

        index = item;
        // settingsList must already be built (getSettingsList), and a position outside its range
        // throws.
        SettingsItem setting = settingsList.get(index);
        switch (setting.id) {
            // If the up.isMinimumComplete() check passes, the profile list opens in place.
            // Otherwise ProfileWizardActivity starts with ParentTag set to Settings.
            case R.id.settings_item_profile_id:
                // see if the users' profile is complete or not
                if (up != null && up.isMinimumComplete()) {
                    ft = fm.beginTransaction();
                    ft.replace(R.id._content, new ProfileListFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack("profile");
                }
                else {
                    // send to profile wizard
                    Intent i = new Intent(this, ProfileWizardActivity.class);
                    i.putExtra(ProfileWizardActivity.ParentTag, ProfileWizardActivity.Settings);
                    startActivityForResult(i, ProfileWizardRequest);
                }
                break;

            case R.id.settings_item_membership_id:
                ft = fm.beginTransaction();
                ft.replace(R.id._content, new MembershipListFragment(), "membershiplist");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("membershiplist");
                break;

            case R.id.settings_item_twitter_id:
                // A non-null stringVal marks Twitter as connected. Confirming the dialog reaches
                // yesDialogClick with TwitterMsg, which clears it.
                String username = setting.stringVal;
                if (username != null) {
                    showYesNoMsg(getString(R.string.twitter_remove_title), getString(R.string.twitter_remove_msg), TwitterMsg);
                }
                else {
                    // launch twitter auth
                    Intent intent = new Intent(this, TwitterAuthActivity.class);
                    // The result comes back to onActivityResult, which updates the row at `index`.
                    startActivityForResult(intent, TwitterRequest);
                }
                break;

            case R.id.settings_item_facebook_id:
                //connect to facebook
                Session session = Session.getActiveSession();
                // An open session means Facebook is connected, so removal is confirmed first. The
                // message differs when the login itself used Facebook, because removal then also
                // logs out.
                if (session != null && session.isOpened()) {
                    // yes/no dialog
                    showYesNoMsg(R.string.remove_fb_connect_title,
                            getAuthRepo().isLoggedInWithFacebook() ?R.string.remove_fb_connect_logout_msg :R.string.remove_fb_connect_msg,
                            R.string.remove_fb_connect_yes,
                            R.string.remove_fb_connect_no,
                            RemoveFacebookConnectOperation);
                } else {
                    // login to facebook first
                    showProgressDialog("settings_facebook_connect");
                    // Opens a session with the login UI allowed. Once it opens, connectToFacebook
                    // asks for publish permission; if it fails to open, only the progress dialog
                    // is closed.
                    Session.openActiveSession(this, true, new Session.StatusCallback() {

                        @Override
                        public void call(Session session,
                                         SessionState status, Exception ex) {
                            if (session.isOpened()) {


                                // The progress dialog stays up here and is closed in
                                // onSessionStateChange when the token update for the permission
                                // request arrives.
                                connectToFacebook();

                            }
                            else {
                                // failed, so just clear the dialog
                                clearProgressDialog();
                            }
                        }
                    });
                }
                break;

            case R.id.settings_item_about_id:
                ft = fm.beginTransaction();
                WebViewFragment f = new WebViewFragment();
                Bundle args = new Bundle();
                // WebViewFragment receives the page to show under this argument key; about, terms
                // and privacy differ only in which ApiUrl address they pass.
                args.putString("com.valvabex.common.webview.content", ApiUrl.get().aboutUrl());
                f.setArguments(args);
                ft.replace(R.id._content, f);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // About, terms, privacy and support all use the back-stack name "about"; the name
                // only labels the entry, and Back pops one page.
                ft.addToBackStack("about");
                break;

            case R.id.settings_item_terms_id:
                ft = fm.beginTransaction();
                WebViewFragment f2 = new WebViewFragment();
                Bundle args2 = new Bundle();
                args2.putString("com.valvabex.common.webview.content", ApiUrl.get().termsUrl());
                f2.setArguments(args2);
                ft.replace(R.id._content, f2);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("about");
                break;

            case R.id.settings_item_privacy_id:
                ft = fm.beginTransaction();
                WebViewFragment f3 = new WebViewFragment();
                Bundle args3 = new Bundle();
                args3.putString("com.valvabex.common.webview.content", ApiUrl.get().privacyUrl());
                f3.setArguments(args3);
                ft.replace(R.id._content, f3);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("about");
                break;

            case R.id.settings_item_support_id:
                ft = fm.beginTransaction();
                SupportFragment sf = new SupportFragment();
                ft.replace(R.id._content, sf);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("about");
                break;

            case R.id.settings_item_logout_id:
                // A yes answer reaches yesDialogClick with LogoutMsg, which calls doLogout.
                showYesNoMsg(R.string.confirm_logout_title, R.string.confirm_logout_msg, android.R.string.yes, android.R.string.no, LogoutMsg);
                break;

            case R.id.settings_item_debug_id:
                ft = fm.beginTransaction();
                Fragment df = new DebugFragment();
                ft.replace(R.id._content, df);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack("profile");
                break;

            case R.id.settings_item_discover_radius_id:
                // Passes the row position along with the item to the distance dialog.
                editDistanceSettings(setting, item);
                break;

            case R.id.settings_item_dev_server_id:
                showChangeServerDialog();
                break;

            default:
                break;
        }

        // `ft` stays null for the branches that open activities or dialogs, so there is nothing to
        // commit.
        if (ft != null) {
            ft.commit();
        }
    }

    private void showChangeServerDialog() {
        // Create and show the dialog.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChangeServerTag);
        // Opens the dialog only if none with this tag is showing and messages are enabled.
        if (prev == null && messagesEnabled()) {
            new ChangeServerDialog().show(getSupportFragmentManager(), ChangeServerTag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the Facebook login and permission flows started from this activity can
        // finish.
        uiHelper.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TwitterRequest) {
            // allow messages again
            enableMessages();

            // RESULT_FIRST_USER means Twitter authorized. The extras are joined with "/", so token
            // "abc" and secret "xyz" give the value "abc/xyz". Any other result, including a
            // cancel, clears the value. Either way the row at `index` is updated, which assumes
            // the Twitter row was the last one tapped.
            if (resultCode == RESULT_FIRST_USER) {
                // update the twitter user name
                SettingsItem setting = settingsList.get(index);
                // `data` must be non-null on this path, since both extras are read from it.
                setting.stringVal = data.getStringExtra("token") + "/" + data.getStringExtra("secret");
                updateSetting(setting, index);
                showMsg(getString(R.string.twitter_connected_title), getString(R.string.twitter_connected_msg), TwitterMsg);
            }
            else {
                // no valid twitter user tried to authorize, so force a remove
                SettingsItem setting = settingsList.get(index);
                setting.stringVal = null;
                updateSetting(setting, index);
                showMsg(getString(R.string.twitter_failed_title), getString(R.string.twitter_failed_msg), TwitterMsg);
            }
        }
    }

    /**
     * The `index` parameter hides the field of the same name; the dialog gets the position passed
     * in.
     */
    private void editDistanceSettings(SettingsItem setting, int index) {
        // Create and show the dialog.
        Fragment prev = getSupportFragmentManager().findFragmentByTag(EditDistanceTag);
        if (prev == null && messagesEnabled()) {
            EditDistanceDialog.newInstance(setting, index).show(getSupportFragmentManager(), EditDistanceTag);
        }
    }

    /**
     * Each editProfile method replaces the content with one editor page and records it under the
     * back-stack name "profile", so Back returns to the profile list.
     */
    public void editProfileName() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileNameFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfileGender() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileGenderFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfileDOB() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileDOBFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfileZip() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileZipFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfileAddress() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileAddressFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfilePhone() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfilePhoneFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    public void editProfileEmail() {
        // For users who logged in with Facebook, only a message is shown. Code 0 matches no case
        // in msgDialogClick, so its dismissal goes to the superclass.
        if (getAuthRepo().isLoggedInWithFacebook()) {
            showMsg(R.string.facebook_user_email_title, R.string.facebook_user_email_msg, 0);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id._content, new ProfileEmailFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack("profile");
            ft.commit();
        }
    }

    public void editProfilePassword() {
        // Password editing is refused for Facebook logins in the same way as email.
        if (getAuthRepo().isLoggedInWithFacebook()) {
            showMsg(R.string.facebook_user_password_title, R.string.facebook_user_password_msg, 0);
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id._content, new ProfilePasswordFragment());
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack("profile");
            ft.commit();
        }
    }

    public void editProfileTwitterHandle() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id._content, new ProfileTwitterFragment());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack("profile");
        ft.commit();
    }

    /**
     * Builds the list once per null: it inflates R.xml.app_settings, appends a change-server row
     * for developers, then loads stored values into every item. With no profile, the developer row
     * is left out.
     */
    @Override
    public List<SettingsItem> getSettingsList() {
        if (settingsList == null) {
            settingsList = CustomXMLInflater.inflate(this, R.xml.app_settings, SettingsItem.class);

            if (getUserProfile() != null && getUserProfile().isDeveloper()) {
                // add in change server setting
                settingsList.add(new SettingsItem(R.id.settings_item_dev_server_id,
                        getString(R.string.settings_dev_mode_label),
                        null,
                        SettingsItem.ValueType.None));
            }

            // load up the setting values
            for (SettingsItem s : settingsList) {
                // Loads stored values into each item in place, including the developer row
                // appended above.
                AppSettingsRepository.get().loadAppSetting(s);
            }
        }
        return settingsList;
    }

    private void saveSettings() {
        AppSettingsRepository repo = AppSettingsRepository.getInstance();
        // Writes each item, in list order, back through the repository.
        for (SettingsItem item : settingsList) {
            repo.saveAppSetting(item);
        }
    }

    /**
     * Logout confirmation code, handled by doLogout in yesDialogClick.
     */
    private static final int LogoutMsg = 1;

    @Override
    public void yesDialogClick(int operation) {
        switch (operation) {
            case LogoutMsg:
                doLogout();
                break;
            case TwitterMsg:
                // A yes from the Twitter removal dialog clears the stored value and redraws the
                // row at `index`.
                SettingsItem setting = settingsList.get(index);
                setting.stringVal = null;
                updateSetting(setting, index);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // allow messages again
                        enableMessages();
                        // Runs 200 ms after the click on the Handler created here, which is bound
                        // to the thread that handled the click; messages are enabled again before
                        // the logout notice is shown.
                        showMsg(getString(R.string.twitter_logout_title), getString(R.string.twitter_logout_msg), TwitterMsg);
                    }

                }, 200);
                break;
            // Yes switches to the development server and No (in noDialogClick) to the normal one.
            // Both first log out and close an open Facebook session, then finish the activity.
            case SwitchServerMsg:
                // logout
                getAuthRepo().logout();
                // close facebook
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                    Session.getActiveSession().closeAndClearTokenInformation();
                }
                AppSettingsRepository.get().setUseDevServer(true);
                finish();
                break;
            case RemoveFacebookConnectOperation:
                // Clears the Facebook token even if the session is not open. The app logout below
                // happens only when the login itself used Facebook; other logins stay signed in.
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession().closeAndClearTokenInformation();
                }
                // if user logged in with fb, log them out
                if (getAuthRepo().isLoggedInWithFacebook()) {
                    // do the logout
                    getAuthRepo().logout();
                }
                break;
            default:
                // Codes not handled here, such as those the base class shows, are passed to it.
                super.yesDialogClick(operation);
                break;
        }
    }

    @Override
    public void noDialogClick(int operation) {
        switch (operation) {
            case SwitchServerMsg:
                //logout
                getAuthRepo().logout();
                // close facebook
                if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                    // Same teardown as the yes branch, but it turns the development server off.
                    Session.getActiveSession().closeAndClearTokenInformation();
                }
                AppSettingsRepository.get().setUseDevServer(false);
                finish();
                break;
            default:
                super.noDialogClick(operation);
                break;
        }
    }

    @Override
    public void msgDialogClick(int operation) {
        switch (operation) {
            // Both success messages return to the previous page; pageDone decides how deep that
            // page is.
            case PasswordChanged:
                onBackPressed();
                break;
            case EmailChanged:
                // back up to previous page
                onBackPressed();
                break;
            default:
                super.msgDialogClick(operation);
                break;
        }
    }

    public void showZenDesk() {
        // Opens the support address from ApiUrl in whatever app handles ACTION_VIEW for it,
        // outside this activity.
        Uri u = Uri.parse(ApiUrl.get().supportUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, u);
        startActivity(intent);
    }

    @Override
    public void saveMembershipSettings(RetailerMembershipSettings settings) {
        // Sends to the server only when needSaved() reports a change, with results going to
        // updateMembershipClient.
        if (settings.needSaved()) {
            MembershipRepository.get().updateMembershipSettings(settings, updateMembershipClient);
        }
    }

    @Override
    public void unenroll(RetailerMembershipSettings settings) {
        // do nothing here
    }

    public List<RetailerMembershipSettings> getMembershipList() {
        return membershipSettingsList;
    }

    public void setMembershipList(List<RetailerMembershipSettings> list) {
        membershipSettingsList = list;
    }

    /**
     * Replaces the entry at settingIndex, then tells the list fragment to redraw if it is attached
     * under SettingListTag; when it is not attached, only the list changes.
     */
    @Override
    public void updateSetting(SettingsItem setting, int settingIndex) {
        settingsList.set(settingIndex, setting);
        SettingsListFragment f = (SettingsListFragment)getSupportFragmentManager().findFragmentByTag(SettingListTag);
        if (f != null) {
            f.settingsChanged();
        }
    }

    /**
     * Empties the cached membership list and flags the fragment tagged "membershiplist" to
     * rebuild. That fragment must be attached, or the setNeedsRefresh call fails on null.
     */
    public void resetMemberListAfterUnenroll() {
        // blank out membership list
        membershipSettingsList = new ArrayList<RetailerMembershipSettings>();
        // list fragment should always rebuild and not use cache
        ((MembershipListFragment)getSupportFragmentManager().findFragmentByTag("membershiplist")).setNeedsRefresh(true);
    }

    // facebook logic

    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    /**
     * The publish permission that connectToFacebook makes sure the session holds.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Set when connectToFacebook asks for new permissions and cleared in onSessionStateChange.
     * While it is true, the progress dialog from itemClick is still showing.
     */
    private boolean pendingPublishReauthorization = false;

    protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // Reacts only to the token update that follows a pending permission request. It closes the
        // progress dialog and redraws the settings list if that list is the visible content.
        if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            pendingPublishReauthorization = false;
            clearProgressDialog();
            Fragment f = getSupportFragmentManager().findFragmentById(R.id._content);
            if (f instanceof SettingsListFragment) {
                ((SettingsListFragment)f).settingsChanged();
            }
        }
    }

    private void connectToFacebook() {
        Session session = Session.getActiveSession();

        if (session != null) {
            // Asks for publish permission only when the session lacks it. If it is already
            // granted, nothing is asked and the pending flag stays false.
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest =
                        new Session.NewPermissionsRequest(this, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        }
    }

    /**
     * Returns true when every element of subset is in superset, and also when subset is empty. For
     * example, ["publish_actions"] against ["email"] gives false, and against
     * ["email","publish_actions"] gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void refreshSettingsList() {
        // Clearing the field forces getSettingsList to inflate and load everything again,
        // including the developer row check.
        settingsList = null;
        getSettingsList();
        // Marks the list as changed; setNeedListRefresh clears the flag again. A
        // SettingsListFragment that is currently shown is refreshed right away.
        needListRefresh = true;
        Fragment f = getSupportFragmentManager().findFragmentById(R.id._content);
        if (f != null && f instanceof SettingsListFragment) {
            ((SettingsListFragment)f).refreshList();
        }
    }

    private boolean needListRefresh = false;

    @Override
    public boolean needListRefresh() {
        return needListRefresh;
    }

    public void setNeedListRefresh(boolean needRefresh) {
        needListRefresh = needRefresh;
    }

    @Override
    public List<SupportMenuItem> getSupportList() {
        // Inflated again on every call; nothing is cached.
        return CustomXMLInflater.inflate(this, R.xml.support_items, SupportMenuItem.class);
    }

    @Override
    protected void showPushActivity(Bundle bundle) {
        // Passes every extra of the push bundle on to PushMessageActivity.
        Intent i = new Intent(this, PushMessageActivity.class);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    protected String getPushBroadcastKey() { return getString(R.string.push_broadcast_key); }

    @Override
    public void editProfileItem(int id) {
        // Sends each profile field id to its editor page; unknown ids are only logged.
        switch (id) {
            case R.id.profile_name_id:
                editProfileName();
                break;

            case R.id.profile_gender_id:
                editProfileGender();
                break;

            case R.id.profile_dob_id:
                editProfileDOB();
                break;

            case R.id.profile_zip_id:
                editProfileZip();
                break;

            case R.id.profile_address_id:
                editProfileAddress();
                break;

            case R.id.profile_email_id:
                editProfileEmail();
                break;

            case R.id.profile_password_id:
                editProfilePassword();
                break;

            case R.id.profile_twitter_handle_id:
                editProfileTwitterHandle();
                break;

            case R.id.profile_phone_id:
                editProfilePhone();
                break;

            default:
                Log.e("SettingsActivity", "unknown edit profile id: "+id);
                break;
        }
    }

    @Override
    public List<ProfileEditorItem> getEditorItems() {
        // Inflates R.xml.profile_items again on every call, so each caller gets a new list.
        return CustomXMLInflater.inflate(this, R.xml.profile_items, ProfileEditorItem.class);
    }
}
