/*
 * Renders one group row of the reward bank list: the adapter passes in a reward paired with its
 * retailer, and the row shows the reward name, the retailer name and an indicator image whose
 * resource comes from the base class.
 */
package org.valvabex.rewards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;

import org.valvabex.R;

@ViewLayoutId(Id = R.layout.reward_bank_list_item_main)
public class MainRewardBankListItem extends ExpandableGroupAdapterBaseItem<MyRewardsListAdapter.MyRewardData>
{
	@ViewId(id = R.id.reward_bank_item_lbl)
	private TextView desc;
	

    @ViewId(id = R.id.reward_bank_item_retailer_lbl)
    private TextView retailerName;

	@ViewId(id = R.id.reward_bank_indicator)
	private ImageView indicator;
	
	public MainRewardBankListItem(Context c) 
	{
		super(c);
	}

	@Override
	public void update(MyRewardsListAdapter.MyRewardData data) 
	{
		desc.setText(data.item.getRewardName());
        // Expects data.r to be non-null; the adapter fills it from a map lookup by the reward's
        // retailer id.
        retailerName.setText(data.r.name);
		indicator.setVisibility(View.VISIBLE);
		indicator.setImageResource(getIndicatorResource());
	}
}
