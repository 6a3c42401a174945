/*
 * A reward-bank screen for one retailer, built on RewardsFragment. The factories put the retailer
 * id into the arguments under RetailerIdTag. onCreateView inflates this screen's layout into
 * rootView, blocks finger scrolling and starts the blurred retailer background load, then returns
 * the base class's result. The id getters give the base class the view ids for the count label and
 * list.
 */
package org.valvabex.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.valvabex.common.rewards.RewardsFragment;

import org.valvabex.R;
import org.valvabex.utils.ValvabexImageRepo;

public class BusinessRewardBank extends RewardsFragment
{
	/**
	 * Returns the base type; it builds the same fragment as newInstanceForRetailer.
	 */
	public static RewardsFragment newInstance(int retailerId)
	{
		return newInstanceForRetailer(retailerId);
	}
	
	public static BusinessRewardBank newInstanceForRetailer(int retailerId)
	{
		BusinessRewardBank fragment = new BusinessRewardBank();
		
        Bundle args = new Bundle();
        args.putInt(RetailerIdTag, retailerId);
        fragment.setArguments(args);
        
        return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.business_rewards_fragment, container, false);
		
		ScrollView sv = (ScrollView)rootView.findViewById(R.id.bus_vscroll);
		// Returning true consumes every touch, so the user cannot scroll this ScrollView by
		// finger.
		sv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}});
		
		ImageView bg = (ImageView)rootView.findViewById(R.id.bg_image);
		// Program id 0 is passed here, while the store passes its own programId.
		ValvabexImageRepo.loadRetailorBackgroundImageBlurred(getParent(), getRetailerId(), 0, bg);		
		
		// rootView is assigned above before the base class runs, and the base class's return value
		// is what gets used.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getCountLabelId()
	{
		return R.id.business_reward_bank_count_lbl;
	}

	@Override
	protected int getListId()
	{
		return R.id.business_reward_list;
	}

}
