/*
 * Binds one UserActivity to the views of the user_activity_item layout. update sets every view on
 * each call, so a row never keeps text or visibility from an item it showed earlier.
 */
package com.valvabex.common.useractivity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.UserActivity;
import com.valvabex.common.view.PointsTextView;

/**
 * One list row showing an activity's description, its date and, when positive, its points.
 */
public class UserActivityItem extends AdapterBaseItem<UserActivity> {

    @ViewId(tag = "R.id.user_activity_item_desc")
    private TextView description;

    @ViewId(tag = "R.id.user_activity_item_date")
    private TextView date;

    @ViewId(tag = "R.id.user_activity_item_points")
    private PointsTextView points;

    public UserActivityItem(Context c) {
        super(c, R.layout.user_activity_item);
    }

    @Override
    public void update(UserActivity item) {

        description.setText(item.getDescription());
        // The date is shown exactly as the entity returns it; no formatting happens here.
        date.setText(item.getActivityDate());
        // Zero, negative or unreadable points hide the points label.
        if (item.getPointsInt() > 0) {
            // Made visible explicitly, because an earlier update of this same row may have hidden
            // the label.
            points.setVisibility(View.VISIBLE);
            points.setPointValue(item.getPointsInt());
        }
        else {
            points.setVisibility(View.GONE);
        }
    }
}
