/*
 * A reward-store screen for one retailer and program, built on RewardStoreListFragment. The
 * factories put the retailer and program ids into the arguments under the base class's keys.
 * onCreateView inflates this screen's layout into rootView, blocks finger scrolling and loads the
 * blurred background for that retailer and program, then defers to the base class. The three id
 * getters give the base class the list, available-points label and buy button views.
 */
package org.valvabex.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.valvabex.common.rewardstore.RewardStoreListFragment;

import org.valvabex.R;
import org.valvabex.utils.ValvabexImageRepo;

public class BusinessRewardStore extends RewardStoreListFragment
{
	/**
	 * Returns the base type; it builds the same fragment as newInstanceForRetailer.
	 */
	public static RewardStoreListFragment newInstance(int retailerId, int programId)
	{
		return newInstanceForRetailer(retailerId, programId);
	}
	
	public static BusinessRewardStore newInstanceForRetailer(int retailerId, int programId)
	{
		BusinessRewardStore fragment = new BusinessRewardStore();
		
		Bundle args = new Bundle();
        args.putInt(RetailerIdTag, retailerId);
        // BusinessActivity passes -1 here for the program id.
        args.putInt(ProgramIdTag, programId);
        fragment.setArguments(args);
        
        return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.business_store_fragment, container, false);
		
		ScrollView sv = (ScrollView)rootView.findViewById(R.id.bus_vscroll);
		// Returning true consumes every touch, so the ScrollView cannot be scrolled by finger.
		sv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}});
		
		ImageView bg = (ImageView)rootView.findViewById(R.id.bg_image);
		// Uses the base class's retailerId and programId fields rather than reading the arguments
		// here.
		ValvabexImageRepo.loadRetailorBackgroundImageBlurred(getParent(), retailerId,
						programId, bg);
		
		// rootView is assigned above before the base class's onCreateView runs, and its return
		// value is the view used.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected int getListId()
	{
		return R.id.store_items;
	}

	@Override
	protected int getAvailableLabelId()
	{
		return R.id.store_my_points;
	}

	@Override
	protected int getBuyButtonId()
	{
		return R.id.store_add_button;
	}
	
}
