/*
 * Confirms the purchase of one or more reward store items for a retailer. onCreate copies the
 * retailer id, the chosen items and the available points from the arguments into fields.
 * onCreateView shows the joined item names, the points available, the total cost as a negative
 * number and the points that would remain. Confirming sends one add request per item; done counts
 * the replies down and, after the last one, shows a success or failure message. Dismissing that
 * message closes this dialog and, if every item was saved, reloads a Refreshable target fragment.
 */
package com.valvabex.common.rewardstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.entities.AddToRewardsResult;
import com.valvabex.common.entities.RewardStoreItem;
import com.valvabex.common.fragment.ValvabexDialogFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.Refreshable;
import com.valvabex.common.repository.BaseRewardRepository;
import com.valvabex.common.view.PointsTextView;

import java.util.ArrayList;

public class ConfirmRewardPurchase extends ValvabexDialogFragment implements AsyncClient<AddToRewardsResult>, MessageDialogCallback
{
	private static final String RetailerIdTag = "ConfirmRewardPurchase.RetailerId";
	private static final String RewardItemTag = "ConfirmRewardPurchase.RewardStoreItem";
	private static final String AvailablePointsTag = "ConfirmRewardPurchase.AvailablePoints";
	
	protected int retailerId;
    protected int availablePoints;
    protected ArrayList<RewardStoreItem> items;

	private TextView rewardName;
	private PointsTextView cost;
	private PointsTextView remaining;
	private PointsTextView available;
	private Button confirm;
	private Button cancel;
	
	/**
	 * Number of replies still awaited from confirmClick's requests; it is reset to the item count
	 * on each confirm.
	 */
	private int rewardCount;
	/**
	 * Stays true only while every reply so far has reported success, so a single failure makes the
	 * whole purchase report failure.
	 */
	private boolean rewardsSaved;
	
	public static ConfirmRewardPurchase newInstance(int retailerId, ArrayList<RewardStoreItem> items, int availablePoints)
	{
		ConfirmRewardPurchase ret = new ConfirmRewardPurchase();
		Bundle args = new Bundle();
		args.putInt(RetailerIdTag, retailerId);
		args.putInt(AvailablePointsTag, availablePoints);
		args.putSerializable(RewardItemTag, items);
		ret.setArguments(args);
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		retailerId = getArguments().getInt(RetailerIdTag);
		availablePoints = getArguments().getInt(AvailablePointsTag);
		items = (ArrayList<RewardStoreItem>)getArguments().getSerializable(RewardItemTag);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.reward_store_confirm_purchase, container, false);
		
		confirm = (Button)rootView.findViewById(R.id.reward_purchase_confirm_btn);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirmClick();
			}
		});
		
		cancel = (Button)rootView.findViewById(R.id.reward_purchase_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancelClick();
			}
		});

		rewardName = (TextView)rootView.findViewById(R.id.reward_purchase_name_lbl);
		String names = "";
		int totalcost = 0;
		for(RewardStoreItem item : items)
		{
			// Each name gets a leading separator, and replaceFirst strips the first one below:
			// items A and B build ", A, B", which then becomes "A, B".
			names = names + ", " + item.getName();
			totalcost += item.getPointCost();
		}
		names = names.replaceFirst(", ", "");
		rewardName.setText(names);

		available = (PointsTextView)rootView.findViewById(R.id.reward_purchase_points_avail);
		available.setPointValue(availablePoints);
		
		cost = (PointsTextView)rootView.findViewById(R.id.reward_purchase_points_cost);
		// With 500 points available and items costing 200 and 150, this shows -350, and the
		// remaining label shows 150.
		cost.setPointValue(totalcost * -1);
		
		remaining = (PointsTextView)rootView.findViewById(R.id.reward_purchase_points_remain);
		remaining.setPointValue(availablePoints - totalcost);
		
		return rootView;
	}
	
	protected void cancelClick()
	{
		dismiss();
	}
	
	protected void confirmClick()
	{
		getParent().showProgressDialog("buy_reward");
		rewardCount = items.size();
		// The counter and the flag are set before any request goes out, so a reply that arrives
		// during the loop still counts down from the full total.
		rewardsSaved = true;
		for(RewardStoreItem item : items)
		{
			BaseRewardRepository.get().addToRewards(retailerId, item, this);
		}
	}

	@Override
	public void done(AddToRewardsResult result)
	{
		rewardCount--;
		rewardsSaved = rewardsSaved && result.isSuccessful();
		
		// Only the last reply shows the message, so it appears once per confirm.
		if(rewardCount == 0)
		{
			showAddingCompleteMsg();
		}
	}
	
	protected void showAddingCompleteMsg()
	{
		LTActivityBase parent = getParent();
		// getResources needs the fragment to be attached, so a reply that arrives after the dialog
		// has gone shows nothing.
		if(isAdded() && parent != null)
		{
			parent.clearProgressDialog();
			parent.showMsg(R.string.reward_purchase_adding_title, rewardsSaved ? getResources().getString(R.string.reward_purchase_adding_success) : 
			    getResources().getString(R.string.reward_purchase_adding_failure), 0);
		}
	}

	@Override
	public void msgDialogClick(int operation)
	{
		dismiss();
		if(rewardsSaved)
		{
			Fragment f = getTargetFragment();
			if(f != null && f instanceof Refreshable)
			{
				((Refreshable)f).refreshData();
			}
		}
	}
}
