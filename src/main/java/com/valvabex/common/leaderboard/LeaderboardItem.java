/*
 * Row view for one leaderboard entry, showing the person's full name and points.
 */
package com.valvabex.common.leaderboard;

import android.content.Context;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.LeaderboardEntry;
import com.valvabex.common.view.PointsTextView;

public class LeaderboardItem extends AdapterBaseItem<LeaderboardEntry> {

    /**
     * The ViewId tags name views in leaderboard_item; this class never assigns these fields
     * itself.
     */
    @ViewId(tag = "leaderboard_item_label")
    private TextView label;
    @ViewId(tag = "leaderboard_item_points")
    private PointsTextView points;

    public LeaderboardItem(Context context) {
        super(context, R.layout.leaderboard_item);
    }

    @Override
    public void update(LeaderboardEntry item) {
        // Joins first and last name with one space, so Ann and Lee give "Ann Lee".
        label.setText(item.getFirstName() + " " + item.getLastName());
        points.setPointValue(item.getPoints());
    }
}
