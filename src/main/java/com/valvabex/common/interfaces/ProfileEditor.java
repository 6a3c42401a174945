/*
 * Exposes a user profile and its editor items, and starts editing the item with a given id.
 */
package com.valvabex.common.interfaces;

import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.profile.ProfileEditorItem;

import java.util.List;

public interface ProfileEditor {

    public void editProfileItem(int id);

    public UserProfile getUserProfile();

    public List<ProfileEditorItem> getEditorItems();
}
