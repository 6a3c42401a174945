/*
 * Shows the retailer's info menu as a list inside BusinessInfoActivity and loads the data behind
 * it. It starts out needing a refresh. When the view is built, an adapter already held by the
 * activity is reused and the refresh flag is cleared. Otherwise onResume starts an async
 * BusinessInfoRepository request. The request's done callback saves the results and a new adapter
 * on the activity, then fills the list. Row clicks are routed by view id to the activity's show*
 * methods.
 */
package org.valvabex.business;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvabex.common.entities.BusinessInfo;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.repository.BusinessInfoRepository;

import java.util.List;

import org.valvabex.R;
import org.valvabex.repository.AppSettingsRepository;

public class BusinessInfoFragment extends ValvabexFragment implements AsyncClient<List<BusinessInfo>>
{
	// views
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before the view exists, so a brand-new fragment loads on its first onResume unless
		// setupList finds a cached adapter.
		setNeedsRefresh(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.business_info_list_fragment, container, false);	
		setupList();
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		if (needsRefresh())
		{
			loadData();
		}
	}
	
	private void loadData()
	{
		// start an async request to the repo
		BusinessInfoActivity bi = (BusinessInfoActivity)getParent();
		// The dialog opened here under "business_info_load" is closed only in done.
		bi.showProgressDialog("business_info_load");
		// Requests info for this retailer with -1 as the second argument and the discover radius
		// from app settings, with this fragment as the callback.
		BusinessInfoRepository.get().getBusinessInfo(bi.getRetailer().retailer_id, -1, 
				AppSettingsRepository.get().getDiscoverRadius(), this);
	}
	
	private void setupList()
	{
		BusinessInfoActivity bi = (BusinessInfoActivity)getParent();

		list = (ListView)rootView.findViewById(R.id.list_fragment_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Routes by the clicked view's id, which BusinessInfoListItem sets from the id
				// given to the adapter, not by position. That way the optional gallery row does
				// not shift the targets.
				itemClick(view.getId());
			}});
		// The divider is 2 pixels tall and uses the screen text colour.
		list.setDividerHeight(2);
		list.setDivider(new ColorDrawable(bi.getResources().getColor(R.color.screen_text_color)));
		
		// A cached adapter means the data was already loaded, for example when returning to this
		// fragment from the back stack, so no new request is made.
		if (bi.getInfoAdapter() != null)
		{
			list.setAdapter(bi.getInfoAdapter());
			setNeedsRefresh(false);
		}		
	}
	
	protected void itemClick(int id)
	{
		BusinessInfoActivity bi = (BusinessInfoActivity)getParent();
		
		switch (id)
		{
		case R.id.user_activity_id:
			bi.showRecentActivity();
			break;
		case R.id.earn_points_tasks_id:
			bi.showEarnPointsTasks();
			break;
		case R.id.business_info_locations_id:
			bi.showLocations();
			break;
		case R.id.business_info_about_id:
			bi.showAbout();
			break;
		case R.id.business_info_gallery_id:
			bi.showGallery();
			break;
		case R.id.business_info_news_id:
			bi.showNews();
			break;
		// The adapter builds no row with this id, so this case is reached only if such a row is
		// added.
		case R.id.business_info_leaderboard_id:
			bi.showLeaderboard();
			break;
		}
	}
	
	// AsyncClient
	@Override
	public void done(List<BusinessInfo> items)
	{
		BusinessInfoActivity bi = (BusinessInfoActivity)getParent();
		bi.clearProgressDialog();
		// The items must be stored before the adapter is built, because the show* methods read
		// them from the activity.
		bi.setBusinessInfo(items);
		
		BusinessInfoAdapter adapter = new BusinessInfoAdapter(bi, items, bi.getRetailer().name,
				bi.getNewsList() != null ? bi.getNewsList().size(): 0);
		bi.setInfoAdapter(adapter);
		list.setAdapter(adapter);
	}
	
	@Override
	public String getScreenSubtitle()
	{
		return null;
	}

}
