/*
 * Pager adapter that gives each Leaderboard its own LeaderboardPageFragment page, which reads its
 * board from the arguments.
 */
package com.valvabex.common.leaderboard;

import android.support.v4.app.FragmentManager;

import com.valvabex.common.adapter.FragmentPagerAdapterBase;
import com.valvabex.common.entities.Leaderboard;

import java.util.List;

public class LeaderboardAdapter extends FragmentPagerAdapterBase<Leaderboard> {

    public LeaderboardAdapter(FragmentManager fm, List<Leaderboard> items) {
        super(fm, items, LeaderboardPageFragment.class);
    }
}
