/*
 * Group row of the rewards list. On each update it shows the reward name and makes the indicator
 * image visible, using the resource that the base class's getIndicatorResource returns.
 */
package com.valvabex.common.rewards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.RewardItem;

public class RewardListItem extends ExpandableGroupAdapterBaseItem<RewardItem>
{
	@ViewId(tag = "R.id.reward_bank_item_lbl")
	private TextView desc;
	@ViewId(tag = "R.id.reward_bank_indicator")
	private ImageView indicator;

	public RewardListItem(Context context)
	{
		super(context, R.layout.reward_bank_list_item);
	}

	@Override
	public void update(RewardItem item)
	{
		desc.setText(item.getRewardName());

		indicator.setVisibility(View.VISIBLE);
		indicator.setImageResource(getIndicatorResource());
	}

}
