/*
 * Supplies the rewards screen with an expandable list adapter and a subtitle. The adapter is built
 * from the fetched rewards and a retailer id map read from the retailer repository, with this
 * fragment as the child row button listener.
 */
package org.valvabex.rewards;

import android.widget.BaseExpandableListAdapter;

import com.valvabex.common.entities.RewardsResult;
import com.valvabex.common.rewards.RewardsFragment;
import com.newrelic.agent.android.instrumentation.Trace;

import org.valvabex.R;
import org.valvabex.repository.RetailerRepository;

public class MyRewardsFragment extends RewardsFragment
{
    @Override
    @Trace
    protected BaseExpandableListAdapter getListAdapter(RewardsResult r)
    {
        return new MyRewardsListAdapter(getParent(), r.getRewards(),
                RetailerRepository.get(getParent()).getIdMap(), this);
    }

    @Trace
    @Override
    public String getScreenSubtitle()
    {
        return getString(R.string.rewards_item_title);
    }
}
