/*
 * Renders one row of the reward store list from a checked-item wrapper. The name, point cost and
 * check marker fields are tagged with ViewId names of views in the row layout. update fills them
 * for each item.
 */
package com.valvabex.common.rewardstore;

import android.content.Context;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.CheckItemAdapterBase;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.RewardStoreItem;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.view.PointsTextView;

public class RewardStoreListItem extends AdapterBaseItem<CheckItemAdapterBase.CheckedItemData<RewardStoreItem>> {
	@ViewId(tag = "R.id.store_item_name")
	TextView name;
	@ViewId(tag = "R.id.store_item_cost")
	PointsTextView cost;
	@ViewId(tag = "R.id.store_item_checked")
	TextView checked;
	
	public RewardStoreListItem(Context context) {
		super(context, R.layout.reward_store_list_item);
	}

	@Override
	public void update(CheckItemAdapterBase.CheckedItemData<RewardStoreItem> data) {
		name.setText(data.item.getName());
		cost.setPointValue(data.item.getPointCost());
		// Unchecked rows get an empty string, so a reused row never keeps a marker left from an
		// earlier item.
		checked.setText(data.checked ? BaseUtils.getThemeString(getContext(), R.attr.reward_store_item_checked_text) : "");		
	}
}
