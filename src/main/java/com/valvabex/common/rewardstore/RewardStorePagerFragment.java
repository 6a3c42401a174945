/*
 * Pager version of the reward store screen. It reads the retailer and program ids from the same
 * argument keys as the list fragment and loads on resume while a refresh is flagged. The
 * repository then calls back into done, which closes the progress dialog that loadData opened.
 */
package com.valvabex.common.rewardstore;

import android.os.Bundle;

import com.valvabex.common.R;
import com.valvabex.common.entities.RewardStoreResult;
import com.valvabex.common.fragment.ValvabexPagerFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.BaseRewardRepository;
import com.valvabex.common.util.BaseUtils;

public class RewardStorePagerFragment extends ValvabexPagerFragment implements AsyncClient<RewardStoreResult> { 
	/**
	 * These keys equal those in RewardStoreListFragment, so a bundle built for either class yields
	 * the same ids in the other.
	 */
	public static final String RetailerIdTag = "com.valvabex.commmon.rewardstore.retailerid";
	public static final String ProgramIdTag = "com.valvabex.common.rewardstore.programid";
    protected int retailerId;
    protected int programId;
    
	public static RewardStorePagerFragment newInstance(int retailerId, int programId) {
		RewardStorePagerFragment ret = new RewardStorePagerFragment();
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
		setNeedsRefresh(true);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// done here does not clear the flag set in onCreate, so every resume starts another load.
		if( needsRefresh() )
			loadData();
	}

	private void loadData() {
		showProgressDialog("reward_store");
		// Passes this fragment as the callback, and the repository result then arrives in done.
		BaseRewardRepository.get().getRewardStore(retailerId, programId, this);
	}	
    
    @Override
    public String getScreenSubtitle() {
    	return BaseUtils.getThemeString(getParent(), R.attr.reward_store_list_subtitle);
    }
    
    @Override
	public void done(RewardStoreResult result) {
		// Closes the dialog opened in loadData; the result object itself is not read.
		clearProgressDialog();
	}
}
