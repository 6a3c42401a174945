/*
 * On every resume, shows a progress dialog and asks the retailer repository for the near-me
 * dashboard. done then builds the grid from the dashboard's retailer list and clears the dialog.
 * The repository is fetched on first load and kept. Each load installs a new adapter. Tapping a
 * cell opens the share dialog for that retailer through the host activity.
 */
package org.valvabex.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.valvabex.common.entities.Retailer;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;

import java.util.List;

import org.valvabex.R;
import org.valvabex.entities.Dashboard;
import org.valvabex.entities.DashboardRetailer;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.repository.RetailerRepository;

public class ShareAndEarnProgramFragment extends ValvabexFragment implements AsyncClient<Dashboard> {
	private final static String logTag = "ShareAndEarn";
	private final static boolean debug = false;
	private RetailerRepository repo;
	private GridView grid;
	

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	      Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_and_earn_program, container, false);
		return rootView;
	}
	
	 @Override 
	 public void onResume() {
		 super.onResume();
		 
		 loadData();
	 }
	 
	 private void setupGrid(List<DashboardRetailer> data) {
		grid = (GridView) rootView.findViewById(R.id.share_retailer_grid);
		// The same id map is given to the adapter and used by the click handler, so both resolve
		// retailers the same way.
		grid.setAdapter(new ShareAndEarnProgramAdapter(getParent(), data, repo.getIdMap()));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Show the share dialog for the selected retailer
				Retailer r = repo.getIdMap().get((int)id);
				// The cast on the next line requires this fragment to be hosted by
				// MainMenuActivity.
				ShareAndEarnRetailer share = ShareAndEarnRetailer.newInstance(r);
				((MainMenuActivity)getActivity()).slideDialogFragment(ShareAndEarnRetailer.FragmentTag, share);
			}
		});
		
	 }
	 
	 private void loadData() {
		 showProgressDialog("share_load");
		 if (repo == null)
			 repo = RetailerRepository.get(getParent());
		 
		 repo.getDashboard(RetailerRepository.DashboardNearMe, this);
	 }
	 
	 @Override
	public void done(Dashboard dashboard) {
		 // Called by the repository with the dashboard; the grid is rebuilt before the dialog is
		 // cleared.
		 setupGrid(dashboard.getRetailerList());
		 clearProgressDialog();
	}

	@Override
	public String getScreenSubtitle() {
		return null;
	}

}
