/*
 * Adapts a list of rewards to an expandable list. Each group row shows a reward with its retailer,
 * and each child row is a reward bank child view wired to the given button listener. Group data is
 * built on demand: for each position, the reward is paired with the retailer found by its retailer
 * id.
 */
package org.valvabex.rewards;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandAdapterBase;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.interfaces.ListItemButtonClickListener;
import com.valvabex.common.rewards.RewardBankListChild;

import java.util.List;
import java.util.Map;

public class MyRewardsListAdapter extends ExpandAdapterBase<RewardItem, MyRewardsListAdapter.MyRewardData, RewardItem, RewardItem>
{
    /**
     * Retailers keyed by id, used only to look up each group's retailer. An id with no mapping
     * gives a null retailer in the group data.
     */
    private Map<Integer, Retailer> retailerIdMap;
    private ListItemButtonClickListener<RewardItem> listener;



    public MyRewardsListAdapter(Context c, List<RewardItem> groups, Map<Integer, Retailer> retailerIdMap,
                                ListItemButtonClickListener<RewardItem> listener) {
        super(c, groups);
        this.retailerIdMap = retailerIdMap;
        this.listener = listener;
    }

    @Override
    protected ExpandableGroupAdapterBaseItem<MyRewardData> newGroupItemView()
    {
        return new MainRewardBankListItem(c);
    }

    @Override
    protected MyRewardData getGroupUpdateItem(int position)
    {
        RewardItem item = (RewardItem) getGroup(position);
        Retailer r = retailerIdMap.get(item.getRetailerId());

        return data(item, r);
    }

    @Override
    protected AdapterBaseItem<RewardItem> newChildItemView()
    {
        return new RewardBankListChild(c, listener);
    }

    private static MyRewardData data(RewardItem rewardItem, Retailer r)
    {
        return new MyRewardData(rewardItem, r);
    }

    /**
     * Pair with final fields handed to the group row's update: the reward and its retailer, which
     * may be null.
     */
    public static class MyRewardData
    {
        public final RewardItem item;
        public final Retailer r;

        public MyRewardData(RewardItem item, Retailer r)
        {
            this.item = item;
            this.r = r;
        }
    }
}
