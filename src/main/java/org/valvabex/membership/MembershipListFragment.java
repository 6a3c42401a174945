/*
 * Shows the user's retailer memberships as a list and opens the edit screen for the one tapped.
 * The list comes from a copy cached on SettingsActivity when there is one; otherwise setupList
 * flags a refresh, and onResume then asks MembershipRepository for the settings with this fragment
 * as the callback. done fills the list, stores the result back on the activity and clears the
 * refresh flag.
 */
package org.valvabex.membership;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valvabex.common.entities.RetailerMembershipSettings;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.interfaces.AsyncClient;

import java.util.List;

import org.valvabex.R;
import org.valvabex.repository.MembershipRepository;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.settings.SettingsActivity;

public class MembershipListFragment extends ValvabexFragment implements AsyncClient<List<RetailerMembershipSettings>>  {
	private static final String tag = "MembershipList";
	private static final boolean debug = false;
	private ListView list;
	
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.list_fragment_screen, container, false);
		list = (ListView)rootView.findViewById(R.id.list_fragment_list);
		
		setupList();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume and after onCreateView has had the chance to set the refresh
		// flag.
		if (needsRefresh()) {
			loadData();
		}
		super.onResume();
	}

	private void loadData()
	{
		// The dialog opened here is closed in done.
		getParent().showProgressDialog("load_membership");
		MembershipRepository.get().getMembershipSettings(this);
	}
	
	private void setupList()
	{
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> paent, View view, int position, long id)
			{
				itemClick((RetailerMembershipSettings)list.getAdapter().getItem(position));
			}
		});
		
		List<RetailerMembershipSettings> memberList = ((SettingsActivity)getParent()).getMembershipList();
		
		if (memberList != null) {
			list.setAdapter(new MembershipListAdapter(getActivity(), memberList, RetailerRepository.get(getActivity()).getIdMap() ));
		}
		else {
			setNeedsRefresh(true);
		}
	}

	protected void itemClick(RetailerMembershipSettings item) {
		FragmentManager fm = getParent().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Adding to the back stack lets the back key return from the edit screen to this list.
		ft.replace(R.id._content, EditMembershipFragment.newInstance(item));
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack("membershipdetail");
		ft.commit();
	}

	@Override
	public void done(List<RetailerMembershipSettings> t) {
		clearProgressDialog();
		// The reply can arrive after the fragment is detached; then the list and the cached copy
		// are left alone, but the refresh flag is still cleared.
		if (isAdded() && getParent() != null) {
			list.setAdapter(new MembershipListAdapter(getActivity(), t, RetailerRepository.get(getActivity()).getIdMap()));
			((SettingsActivity)getParent()).setMembershipList(t);
		}
		setNeedsRefresh(false);
	}

	@Override
	public String getScreenSubtitle() {
		return getString(R.string.membership_list_title);
	}
}
