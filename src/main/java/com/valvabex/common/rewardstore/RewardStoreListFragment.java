/*
 * Shows a checkable list of reward store items for one retailer and program, together with the
 * user's point balance and a buy button. The ids come from the arguments that newInstance sets.
 * onResume starts a repository load while a refresh is flagged, and the repository reports back
 * through done, which installs the adapter, stores the balance and clears the flag. Each item
 * click toggles a check in the adapter and then decides whether buying is allowed. The buy button
 * either shows a no-selection message or opens a confirmation dialog that targets this fragment;
 * refreshData reloads after a short delay.
 */
package com.valvabex.common.rewardstore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valvabex.common.R;
import com.valvabex.common.adapter.CheckItemAdapterBase;
import com.valvabex.common.entities.RewardStoreItem;
import com.valvabex.common.entities.RewardStoreResult;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.Refreshable;
import com.valvabex.common.repository.BaseRewardRepository;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.view.PointsTextView;

import java.util.ArrayList;

public class RewardStoreListFragment extends ValvabexFragment implements AsyncClient<RewardStoreResult>, Refreshable {
	public static final String RetailerIdTag = "com.valvabex.commmon.rewardstore.retailerid";
	public static final String ProgramIdTag = "com.valvabex.common.rewardstore.programid";
    protected ListView list;
    protected Button buy; 
    protected int retailerId;
    protected int programId;
    /**
     * Point balance from the last load, compared against the cost of the checked items.
     */
    protected int availPointsVal;
    protected PointsTextView availablePoints; 
    
	public static RewardStoreListFragment newInstance(int retailerId, int programId) {
		RewardStoreListFragment ret = new RewardStoreListFragment();
		Bundle bun = new Bundle();
		bun.putInt(RetailerIdTag, retailerId);
		bun.putInt(ProgramIdTag, programId);
		ret.setArguments(bun);
		return ret;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.retailerId = getArguments().getInt(RetailerIdTag);
		this.programId = getArguments().getInt(ProgramIdTag);
		// Stays 0 until done reports the real balance.
		this.availPointsVal = 0;
		// Makes the first onResume start a load.
		setNeedsRefresh(true);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only while rootView is still null, so a view kept from an earlier onCreateView
        // is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_reward_bank, container, false);
        }
        // View ids come from overridable getters, so a subclass can point at other views in its
        // layout.
        availablePoints = (PointsTextView)rootView.findViewById(getAvailableLabelId());
        
        setupList();
        
        buy = (Button)rootView.findViewById(getBuyButtonId());
        buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyClick();
			}
        });
        
        return rootView;
    }

	protected void buyClick() {
		// The casts here and in the other list handlers require the adapter from getStoreAdapter
		// to be a RewardStoreListAdapter; if it is not, they throw ClassCastException.
		RewardStoreListAdapter adapter = (RewardStoreListAdapter)list.getAdapter();
		if (adapter.getCheckedCount() == 0)
			showNoSelectionMessage();
		else 
			confirmPurchase(adapter.getCheckedItems());
	}

	protected void confirmPurchase(ArrayList<RewardStoreItem> purchased) {
		// Passes the balance along so the confirmation dialog has the same points value this
		// screen shows.
		ConfirmRewardPurchase confirm = ConfirmRewardPurchase.newInstance(retailerId, purchased, availPointsVal);
		// Makes this fragment the target of the dialog, so the dialog can reach it.
		confirm.setTargetFragment(RewardStoreListFragment.this, 0);
		getParent().slideDialogFragment("confirm_reward_purchase", confirm);
	}

	protected void showNoSelectionMessage() {
		getParent().showMsg(R.string.reward_store_nothing_selected_title, R.string.reward_store_nothing_selected_msg, Toast.LENGTH_LONG);
	}

	protected int getBuyButtonId() {
		return R.id.ltc_reward_store_add_button;
	}

	protected void setupList() {
        list = (ListView)rootView.findViewById(getListId());
        
        list.setOnItemClickListener(
        		new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						listItemClick(position);
					}		
				}
		);		
	}
	
	protected void listItemClick(int position) {
		// The toggle must come first, because the button check reads the new checked count and
		// total. Example: with a balance of 500 and one 300-point item checked, checking a second
		// 300-point item gives 600 > 500, so buy is disabled.
		toggleItemCheck(position);
		enableDisableBuyButton();
	}

	protected void enableDisableBuyButton() {
		RewardStoreListAdapter adapter = (RewardStoreListAdapter)list.getAdapter();
		// Enabled only if something is checked and the balance covers the selected cost.
		buy.setEnabled((adapter.getCheckedCount() > 0) && (availPointsVal >= adapter.getSelectedItemPoints()) );
	}

	protected void toggleItemCheck(int position) {
		RewardStoreListAdapter adapter = (RewardStoreListAdapter)list.getAdapter();
		adapter.toggleItem(position);
	}

	protected int getListId() {
		return R.id.ltc_reward_store_items;
	}

	protected int getAvailableLabelId() {
		return R.id.ltc_reward_store_my_points;
	}

	@Override
	public void onResume() {
		super.onResume();
		if( needsRefresh() )
			loadData();
	}

	private void loadData() {
		// Opens the progress dialog, which done closes once the result arrives.
		showProgressDialog("reward_store");
		BaseRewardRepository.get().getRewardStore(retailerId, programId, this);
	}	
    
    @Override
    public String getScreenSubtitle() {
    	return BaseUtils.getThemeString(getParent(), R.attr.reward_store_list_subtitle);
    }
    
    @Override
	public void done(RewardStoreResult result) {
		// Each load installs a new adapter, so checks made before a refresh are dropped.
		list.setAdapter(getStoreAdapter(result));
		// The balance is stored before enableDisableBuyButton runs, so the check uses the new
		// value.
		availPointsVal = result.getPoint();
		setAvailablePoints();
		
		clearProgressDialog();
		
		enableDisableBuyButton();
		// Clearing the flag stops later resumes from reloading until refreshData sets it again.
		setNeedsRefresh(false);
	}
    
    protected void setAvailablePoints() {
        availablePoints.setPointValue(availPointsVal);
    }

	protected CheckItemAdapterBase<RewardStoreItem, RewardStoreItem> getStoreAdapter(RewardStoreResult result) {
		return new RewardStoreListAdapter(getParent(), result.getItems());
	}

	@Override
	public void refreshData() {
		// A Handler made with no arguments posts to the calling thread's looper, so the reload
		// runs on that thread about 150 ms later.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			setNeedsRefresh(true);  
		    loadData();
		  }
		}, 150);
			
	}
}
