/*
 * Expandable list adapter for rewards in which groups and children are both RewardItem. Each group
 * row is a RewardListItem and each child row is a RewardBankListChild. The listener given to the
 * constructor is passed to every child row it creates.
 */
package com.valvabex.common.rewards;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandAdapterBase;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.interfaces.ListItemButtonClickListener;

import java.util.List;

public class RewardListAdapter extends ExpandAdapterBase<RewardItem, RewardItem, RewardItem, RewardItem>
{
	private ListItemButtonClickListener<RewardItem> listener;
	
	public RewardListAdapter(Context c, List<RewardItem> groupItems, ListItemButtonClickListener<RewardItem> listener)
	{
		super(c, groupItems);
		this.listener = listener;
	}

	@Override
	protected ExpandableGroupAdapterBaseItem<RewardItem> newGroupItemView()
	{
		return new RewardListItem(c);
	}

	@Override
	protected AdapterBaseItem<RewardItem> newChildItemView()
	{
		return new RewardBankListChild(c, listener);
	}

}
