/*
 * List adapter for reward store items with check state, built from RewardStoreListItem rows. It
 * can also total the point cost of the items currently checked.
 */
package com.valvabex.common.rewardstore;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.CheckItemAdapterBase;
import com.valvabex.common.entities.RewardStoreItem;

import java.util.List;

public class RewardStoreListAdapter extends CheckItemAdapterBase<RewardStoreItem, RewardStoreItem>
{
	public RewardStoreListAdapter(Context c, List<RewardStoreItem> items)
	{
		super(c, items);
	}

	@Override
	protected AdapterBaseItem<CheckedItemData<RewardStoreItem>> newItemView()
	{
		return new RewardStoreListItem(c);
	}

	protected int getSelectedItemPoints()
	{
		int ret = 0;
		// With nothing checked the total is 0; checked items costing 100 and 250 give 350.
		if(getCheckedCount() > 0)
		{
			for(RewardStoreItem item : getCheckedItems())
			{
				ret += item.getPointCost();
			}
		}
		return ret;
	}
}
