/*
 * Child row of the reward list, created by RewardListAdapter with the button click listener handed
 * to the base class. Each update shows the reward's terms and the time left until its expiry date,
 * measured from now.
 */
package com.valvabex.common.rewards;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.ClickListenerAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.interfaces.ListItemButtonClickListener;
import com.valvabex.common.util.BaseUtils;

import java.util.Date;

public class RewardBankListChild extends ClickListenerAdapterBaseItem<RewardItem>
{
	@ViewId(tag = "R.id.reward_bank_expires_lbl")
	private TextView expires;
	@ViewId(tag = "R.id.reward_bank_child_desc_lbl")
	private TextView desc;
	@ViewId(tag = "R.id.reward_bank_child_redeem_btn")
	private Button redeem;

	public RewardBankListChild(Context context, ListItemButtonClickListener<RewardItem> listener)
	{
		super(context, R.layout.reward_bank_list_child, listener);
	}
	
	@Override
	public void update(RewardItem item)
	{
		// The base update runs first, and then this row's own labels are filled from the same
		// item.
		super.update(item);
		desc.setText(item.getTerms());
		expires.setText(BaseUtils.getDurationString(new Date(System.currentTimeMillis()), item.getExpireDate(), getContext()));
	}

}
