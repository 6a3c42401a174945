/*
 * Group row for one share reward, showing its description, its retailer name, its earn date and an
 * expand or collapse arrow.
 */
package org.valvabex.share;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.entities.ShareReward;

import org.valvabex.R;

@ViewLayoutId(Id = R.layout.share_reward_list_item)
public class ShareRewardListItem extends ExpandableGroupAdapterBaseItem<ShareReward> {

	/**
	 * The base class fills these fields from the view ids in the annotations.
	 */
	@ViewId(id = R.id.share_reward_item)
	private TextView desc;
	
	@ViewId(id = R.id.share_reward_retailer)
	private TextView retailer;
	
	@ViewId(id = R.id.share_reward_earned)
	private TextView earned;
	
	@ViewId(id = R.id.expand_indicator)
	private ImageView indicator;
	
	public ShareRewardListItem(Context context) {
		super(context);
	}

	@Override
	public void update(ShareReward item) {
		
		desc.setText(item.getRewardDesc());
		retailer.setText(item.retailerName);
		earned.setText(item.getEarnDisplayDate());
		// isExpanded comes from the base class. The collapse icon shows while the group is open,
		// and the expand icon while it is closed.
		indicator.setImageResource(isExpanded ? R.drawable.list_collapse_indicator : R.drawable.list_expand_indicator);
		
	}




	
}
