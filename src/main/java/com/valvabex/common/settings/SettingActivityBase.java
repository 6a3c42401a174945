/*
 * Abstract settings activity that declares the list, membership and item hooks its dialogs call
 * back into, and supplies a shared logout used after a server switch.
 */
package com.valvabex.common.settings;

import com.facebook.Session;
import com.valvabex.common.entities.RetailerMembershipSettings;

import java.util.List;

public abstract class SettingActivityBase extends SettingCommonBase{

    public abstract List<SupportMenuItem> getSupportList();
    public abstract List<SettingsItem> getSettingsList();
    public abstract boolean needListRefresh();
    public abstract void saveMembershipSettings(RetailerMembershipSettings rms);
    public abstract void unenroll(RetailerMembershipSettings rms);
    public abstract void itemClick(int index);
    public abstract void updateSetting(SettingsItem settingsItem, int index);

    /**
     * Logout clears the cached profile, logs out the auth repository, closes an open Facebook
     * session and discarding its token, then finishes the activity.
     */
    public void doLogout(){
		 upRepo.clear();
		 getAuthRepo().logout();
		 // The null check comes first because getActiveSession may return null when no Facebook
		 // login happened.
		 if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			 Session.getActiveSession().closeAndClearTokenInformation();
         }
		 finish();
    }
}
