/*
 * Single-list version of the ways-to-earn screen, built on ValvabexSimpleListFragment. It handles
 * the retailer-id argument and refresh flag the same way as the two-list fragment. loadData only
 * requests the tasks and shows no progress dialog. done puts every task into the inherited list,
 * or shows the themed empty text through the base class's setEmptyText.
 */
package com.valvabex.common.earnpointstasks;

import android.os.Bundle;

import com.valvabex.common.R;
import com.valvabex.common.entities.EarnPointsResult;
import com.valvabex.common.fragment.ValvabexSimpleListFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.EarnPointsRepository;
import com.valvabex.common.util.BaseUtils;

public class EarnPointsTasksSimpleFragment extends ValvabexSimpleListFragment implements AsyncClient<EarnPointsResult> {

    private static final String tag = "EarnTaskFragSimple";
    private static final boolean debug = false;

    private static final String RetailerTag = "com.valvabex.common.earnpointstasks.retailerid";

    private int retailerId;

    public static EarnPointsTasksSimpleFragment newInstance(int retailerId) {

        EarnPointsTasksSimpleFragment ret = new EarnPointsTasksSimpleFragment();

        Bundle args = new Bundle();
        args.putInt(RetailerTag, retailerId);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        setNeedsRefresh(true);

        if (getArguments() != null && getArguments().containsKey(RetailerTag)) {

            // Without this argument, retailerId stays 0 and that value is what gets requested.
            retailerId = getArguments().getInt(RetailerTag);
        }
    }

    @Override
    public void loadData() {

        EarnPointsRepository.get().getEarnTasks(retailerId, this);
    }

    @Override
    public String getScreenSubtitle() {

        return null;
    }

    @Override
    public void done(EarnPointsResult t) {

        if (t.taskCount() > 0) {

            hideEmptyText();
            // getAllTasks fills the one list, where the two-list fragment splits program and
            // reward tasks.
            list.setAdapter(new EarnPointsTasksAdapter(getActivity(), t.getAllTasks()));
        }
        else {

            setEmptyText(BaseUtils.getThemeString(getActivity(), R.attr.ways_to_earn_empty));
        }
    }
}
