/*
 * Shows one leaderboard: the user's own entry sits in a separate slot above a list of all entries.
 * The board arrives serialized in the arguments under FragmentPagerAdapterBase.DataTag. It is read
 * in onCreate and later fills both the views and the subtitle.
 */
package com.valvabex.common.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.FragmentPagerAdapterBase;
import com.valvabex.common.entities.Leaderboard;
import com.valvabex.common.fragment.ValvabexFragment;

public class LeaderboardPageFragment extends ValvabexFragment {

    private static final boolean debug = false;

    private static final String tag = "LBPageFrag";

    private Leaderboard board;
    private LeaderboardItem userItem;
    private ListView list;

    public LeaderboardPageFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so board is already set when the views read it.
        board = (Leaderboard)getArguments().getSerializable(FragmentPagerAdapterBase.DataTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.leaderboard_page, container, false);

        userItem = new LeaderboardItem(getActivity());
        ((ViewGroup)rootView.findViewById(R.id.leaderboard_page_user_item)).addView(userItem);
        userItem.update(board.getUserEntry());

        list = (ListView)rootView.findViewById(R.id.leaderboard_page_list);
        list.setAdapter(new LeaderboardItemAdapter(getParent(), board.getEntries()));

        return rootView;
    }

    @Override
    public String getScreenSubtitle() {
        return board.getName();
    }
}
