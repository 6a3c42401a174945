/*
 * List adapter for leaderboard entries, in which each row view is a LeaderboardItem.
 */
package com.valvabex.common.leaderboard;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.entities.LeaderboardEntry;

import java.util.List;

public class LeaderboardItemAdapter extends AdapterBase<LeaderboardEntry, LeaderboardEntry> {

    public LeaderboardItemAdapter(Context context, List<LeaderboardEntry> items) {
        super(context, items);
    }

    @Override
    protected AdapterBaseItem<LeaderboardEntry> newItemView() {
        // Builds a new row on each call, using c, the base class's context.
        return new LeaderboardItem(c);
    }
}
