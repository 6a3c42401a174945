/*
 * Pager screen that loads the leaderboards for a retailer and a program and shows one page per
 * board. onCreate reads both ids from the arguments set by newInstance and flags a refresh, so
 * onResume asks the LeaderboardRepository singleton for data, with this fragment as the callback.
 * done stores the result and installs a LeaderboardAdapter. The stored result then supplies the
 * action bar subtitle, both when the page changes and through getScreenSubtitle.
 */
package com.valvabex.common.leaderboard;

import android.os.Bundle;

import com.valvabex.common.entities.LeaderboardResult;
import com.valvabex.common.fragment.ValvabexPagerFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.LeaderboardRepository;

public class LeaderboardFragment extends ValvabexPagerFragment implements AsyncClient<LeaderboardResult> {

    private final static String RetailerIdTag = " com.valvabex.common.leaderboard.retid";
    private final static String ProgramIdTag = "com.valvabex.common.leaderboard.progid";

    private int retailerId, programId;
    private LeaderboardResult result;

    public LeaderboardFragment() {}

    /**
     * Use this instead of the constructor: onCreate reads both ids back from these arguments and
     * cannot run without them.
     */
    public static LeaderboardFragment newInstance(int retailerId, int programId) {
        LeaderboardFragment ret = new LeaderboardFragment();
        Bundle b = new Bundle();
        b.putInt(RetailerIdTag, retailerId);
        b.putInt(ProgramIdTag, programId);
        ret.setArguments(b);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retailerId = getArguments().getInt(RetailerIdTag);
        programId = getArguments().getInt(ProgramIdTag);
        // Makes the first onResume load the data.
        setNeedsRefresh(true);
    }

    @Override
    public String getScreenSubtitle() {
        // Stays null until done has delivered a result.
        String ret = null;
        if (result != null) {
            ret = result.getBoardName(pager.getCurrentItem());
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh()) {
            loadData();
        }
    }

    private void loadData() {
        LeaderboardRepository.get().getLeaderboards(retailerId, programId, this);
    }

    @Override
    public void done(LeaderboardResult boardResult) {
        result = boardResult;
        // Uses the child fragment manager because the pages live inside this fragment.
        setAdapter(new LeaderboardAdapter(getChildFragmentManager(), boardResult.getBoards()));
    }

    @Override
    public void onPageSelected(int position) {
        getParent().getSupportActionBar().setSubtitle(result.getBoardName(position));
    }
}
