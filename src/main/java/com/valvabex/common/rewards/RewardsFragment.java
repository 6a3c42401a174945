/*
 * Lists rewards in an expandable list. onCreate reads an optional retailer id, and each load asks
 * the reward repository either for the user's own rewards or for one retailer's rewards, with this
 * fragment as the callback. done builds the adapter, shows the count, and clears both the
 * pending-refresh flag and the progress dialog. Pressing a row's button opens RedeemRewardDialog
 * with this fragment as its target, and that dialog calls refreshData when closed. Subclasses can
 * swap the layout ids, adapter, count display and redemption screen through the protected hooks.
 */
package com.valvabex.common.rewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.entities.RewardsResult;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.ListItemButtonClickListener;
import com.valvabex.common.interfaces.Refreshable;
import com.valvabex.common.repository.BaseRewardRepository;

public class RewardsFragment extends ValvabexFragment implements AsyncClient<RewardsResult>, ListItemButtonClickListener<RewardItem>, Refreshable
{
	public static final String RetailerIdTag = "com.valvabex.common.rewards.retailerid";
	
	private int retailerId;
	
	protected TextView count;
	protected ExpandableListView list;

	public static RewardsFragment newInstance(int retailerId)
	{
		RewardsFragment ret = new RewardsFragment();

		Bundle args = new Bundle();
		args.putInt(RetailerIdTag, retailerId);
		ret.setArguments(args);

		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getArguments() != null &&
				getArguments().containsKey(RetailerIdTag))
		{
			retailerId = getArguments().getInt(RetailerIdTag);
		}
		else
		{
			// -1 marks that no retailer id was given; loadData then calls getMyRewards instead of
			// getRewards.
			retailerId = -1;
		}
		
		setNeedsRefresh(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept when the view is recreated, but the count label and the list
		// are looked up again each time.
		if(rootView == null)
		{
		    rootView = inflater.inflate(R.layout.main_reward_bank, container, false);
		}
        
		count = (TextView)rootView.findViewById(getCountLabelId());
        setupList();
        
        return rootView;
	}
	
	protected int getCountLabelId()
	{
		return R.id.main_reward_bank_count_lbl;
	}
	
	protected int getListId()
	{
		return R.id.main_reward_list;
	}
	
	protected final int getRetailerId()
	{
		return retailerId;
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
	    // The progress dialog is shown only when a reload is pending, and done clears it.
	    if(needsRefresh())
		{
			getParent().showProgressDialog("reward_load");
			loadData();
		}
	}
	
	@Override
	public void refreshData()
	{
		// Unlike onResume, this reloads without showing the progress dialog.
		setNeedsRefresh(true);
		loadData();
	}
	
	protected void loadData()
	{
		if(retailerId == -1)
		{
			BaseRewardRepository.get().getMyRewards(this);
		}
		else
		{
			BaseRewardRepository.get().getRewards(retailerId, this);
		}
	}
	
	private void setupList()
	{
	    list = (ExpandableListView)rootView.findViewById(getListId());
	    
	    list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int position)
            {
                // Collapsing every other group keeps at most one group open. When there is no
                // adapter yet, the loop runs zero times.
                ExpandableListAdapter ela = list.getExpandableListAdapter();
                int len = 0;
                if(ela != null)
                    len = ela.getGroupCount();

                for(int i = 0; i < len; i++)
                {
                    if(i != position)
                        list.collapseGroup(i);
                }
            }
        });
	}

	@Override
	public void done(RewardsResult result)
	{
	    list.setAdapter(getListAdapter(result));
	    // A null reward list counts as zero.
	    setRewardCount(result.getRewards() != null ? result.getRewards().size() : 0);
	    setNeedsRefresh(false);
	    clearProgressDialog();
	}
	
	protected BaseExpandableListAdapter getListAdapter(RewardsResult result)
	{
		return new RewardListAdapter(getParent(), result.getRewards(), this); 
	}
	
	protected void setRewardCount(int i)
	{
		count.setText(Integer.toString(i));
	}

	@Override
	public void listItemButtonClick(RewardItem item, int btnId)
	{
		// Every button press opens redemption; btnId is not used.
		showRedemptionScreen(item);
	}
	
	protected void showRedemptionScreen(RewardItem item)
	{
		RedeemRewardDialog f = RedeemRewardDialog.newInstance(item);
		f.setTargetFragment(this, 0);
		getParent().slideDialogFragment(RedeemRewardDialog.RedeemTag, f);
	}

	@Override
	public String getScreenSubtitle()
	{
		return null;
	}
}
