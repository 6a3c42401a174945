/*
 * Connects a list of UserActivity entries to a list view. AdapterBase handles the rows and asks
 * this class only for a new row view, which is always a UserActivityItem.
 */
package com.valvabex.common.useractivity;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.entities.UserActivity;

import java.util.List;

/**
 * Shows each UserActivity as a UserActivityItem row.
 */
public class UserActivityAdapter extends AdapterBase<UserActivity, UserActivity> {

    public UserActivityAdapter(Context c, List<UserActivity> items) {
        super(c, items);
    }

    @Override
    protected AdapterBaseItem<UserActivity> newItemView() {
        return new UserActivityItem(c);
    }
}
