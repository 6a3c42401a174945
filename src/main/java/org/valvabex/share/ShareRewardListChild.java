/*
 * Child row holding the Facebook and Twitter share buttons for one reward. The base class reports
 * button taps to the listener.
 */
package org.valvabex.share;

import android.content.Context;
import android.widget.Button;

import com.valvabex.common.adapter.ClickListenerAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.entities.ShareReward;
import com.valvabex.common.interfaces.ListItemButtonClickListener;

import org.valvabex.R;

/**
 * The annotations name the layout and bind each button field to its view id.
 */
@ViewLayoutId(Id = R.layout.share_reward_list_child)
public class ShareRewardListChild extends ClickListenerAdapterBaseItem<ShareReward> {

	@ViewId(id = R.id.share_reward_child_facebook)
	private Button facebook;
	
	@ViewId(id = R.id.share_reward_child_twitter)
	private Button twitter;

	public ShareRewardListChild(Context c, ListItemButtonClickListener<ShareReward> listener) {
		super(c, listener);
	}

	@Override
	public void update(ShareReward item) {
		// Each button is enabled from the reward's share state, so after a recorded share and
		// notifyDataSetChanged that button turns grey.
		facebook.setEnabled(item.canShareFacebook());
		twitter.setEnabled(item.canShareTwitter());
		
		super.update(item);
	}

	
}
