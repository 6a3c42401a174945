/*
 * Adapts a list of share rewards to an expandable list. Each reward is a group row, drawn by
 * ShareRewardListItem, with one child row of share buttons, drawn by ShareRewardListChild, and
 * every child gets the same button listener. Data is an immutable pair of a reward and an expanded
 * flag.
 */
package org.valvabex.share;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandAdapterBase;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.entities.ShareReward;
import com.valvabex.common.interfaces.ListItemButtonClickListener;

import java.util.List;

/**
 * All four type arguments are ShareReward, so a group and its child bind the same reward.
 */
public class ShareRewardListAdapter extends ExpandAdapterBase<ShareReward, ShareReward, ShareReward, ShareReward> {
	
	private ListItemButtonClickListener<ShareReward> listener;
	
	public ShareRewardListAdapter(Context context, List<ShareReward> items, ListItemButtonClickListener<ShareReward> listener) {
		super(context, items);
		this.listener = listener;
	}

	@Override
	protected ExpandableGroupAdapterBaseItem<ShareReward> newGroupItemView() {
		// c is the Context kept by the base class from the constructor.
		return new ShareRewardListItem(c);
	}

	@Override
	protected AdapterBaseItem<ShareReward> newChildItemView() {
		// Each new child row gets the listener that was passed to the constructor.
		return new ShareRewardListChild(c, listener);
	}


	public static Data data(ShareReward shareReward, boolean expanded) {
		return new Data(shareReward, expanded);
		}
	
	public static class Data {
		
		public final ShareReward reward;
		public final boolean expanded;
		public Data(ShareReward reward, boolean expanded) {
			this.reward = reward;
			this.expanded = expanded;
		}
		
	}

	
}
