/*
 * Gets its retailer id from the arguments that newInstance sets. loadData asks
 * UserActivityRepository for that retailer's activity, and the answer returns in done, because the
 * fragment is the AsyncClient. done then either fills the list or shows the empty message. Passing
 * the id through arguments keeps it when the fragment is recreated, because the arguments bundle
 * is restored with it.
 */
package com.valvabex.common.useractivity;

import android.os.Bundle;

import com.valvabex.common.R;
import com.valvabex.common.entities.UserActivity;
import com.valvabex.common.fragment.ValvabexSimpleListFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.UserActivityRepository;

import java.util.List;

/**
 * Lists the user's recent activity at one retailer.
 */
public class UserActivityFragment extends ValvabexSimpleListFragment implements AsyncClient<List<UserActivity>> {

    private static final String RetailerTag = "com.valvabex.common.useractivity.retailerid";

    /**
     * Stays 0 when the fragment is built without newInstance, since nothing else sets it.
     */
    private int retailerId;

    public static UserActivityFragment newInstance(int retailerId) {

        UserActivityFragment ret = new UserActivityFragment();

        Bundle args = new Bundle();
        args.putInt(RetailerTag, retailerId);
        ret.setArguments(args);

        return ret;
    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        // Flags the data so the first resume loads it.
        setNeedsRefresh(true);

        if (getArguments() != null && getArguments().containsKey(RetailerTag)) {

            retailerId = getArguments().getInt(RetailerTag);
        }
    }

    @Override
    public void loadData() {

        // Passes this fragment as the client, so the result comes back through done.
        UserActivityRepository.get().getUserActivity(retailerId, this);
    }

    @Override
    public String getScreenSubtitle() {

        return null;
    }

    @Override
    public void done(List<UserActivity> activities) {

        // A null answer and an empty list are treated the same: both show the empty text.
        if (activities != null && activities.size() > 0) {

            hideEmptyText();
            // Each load builds a new adapter, which replaces the rows from the previous load.
            list.setAdapter(new UserActivityAdapter(getActivity(), activities));
        }
        else {

            setEmptyText(getString(R.string.user_activity_empty));
        }
    }
}
