/*
 * Dialog shown after a retailer subscription succeeds. newInstance stores the subscribe result and
 * the discover item in the arguments. onCreateView reads back only the result, shows its message,
 * fills a reward-details list and wires two buttons. The go button closes the dialog by
 * FragmentTag and opens BusinessActivity for the retailer found by the result's retailer id. The
 * back button closes it and tells the target fragment, a DiscoverBusiness, to reload its data.
 */
package org.valvabex.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;

import org.valvabex.R;
import org.valvabex.business.BusinessActivity;
import org.valvabex.entities.DiscoverItem;
import org.valvabex.entities.SubscribeRetailerResult;
import org.valvabex.repository.RetailerRepository;
import org.valvabex.scan.RewardDetailsAdapter;

public class EnrollSuccess extends ValvabexOverlayDialogFragment {
	/**
	 * The tag both buttons pass to unslideDialogFragment to close this dialog.
	 */
	public final static String FragmentTag = "EnrollSuccessFragment";
	private static final String EnrollResultIemTag = "org.valvabex.enroll.success.result";
	private static final String DiscoverItemTag = "org.valvabex.enroll.success.discover.item";
	
	private Button goToBusiness;
	private TextView title;
	private ListView list;
	private Button goBack;
	private SubscribeRetailerResult item;
	
	/**
	 * Both objects go into the arguments bundle as Serializable values, so the fragment can be
	 * recreated from them through the framework's no-argument constructor.
	 */
	public static DialogFragment newInstance(SubscribeRetailerResult res, DiscoverItem disc) {
		EnrollSuccess f = new EnrollSuccess();
		
		Bundle b = new Bundle();
		b.putSerializable(EnrollResultIemTag, res);
		b.putSerializable(DiscoverItemTag, disc);
		f.setArguments(b);
		return f;
	}
	
	public EnrollSuccess() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// item must be read before any views are set up, because the title text and setupList both
		// depend on it.
		item = (SubscribeRetailerResult)getArguments().getSerializable(EnrollResultIemTag);
        rootView = inflater.inflate(R.layout.enroll_success_fragment, container, false);
        title = (TextView)rootView.findViewById(R.id.enroll_success_points_lbl);
        title.setText(item.getMessage());
        goToBusiness = (Button)rootView.findViewById(R.id.enroll_success_go_btn);
        goToBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goClick();
			}
		});
        goBack = (Button)rootView.findViewById(R.id.enroll_success_back_btn);
        goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});
        setupList();
        return rootView;
	}

	private void setupList() {
		list = (ListView)rootView.findViewById(R.id.enroll_success_details_list);
		// Only a non-null empty list hides the ListView; a null list still goes to a new
		// RewardDetailsAdapter.
		if(item.getAdapterList() != null && item.getAdapterList().size() == 0) {
			list.setVisibility(View.GONE);
		} else {
			list.setAdapter(new RewardDetailsAdapter(getParent(), item.getAdapterList()));
		}
	}
	
	private void goClick() {
		// Returns early when the fragment is detached or has no activity, so the activity cast and
		// startActivity never run without a host.
		if(!isAdded()) return;
		if(getActivity() == null) return;
		((LTActivityBase)getActivity()).unslideDialogFragment(FragmentTag);
		Intent intent = new Intent(getActivity(), BusinessActivity.class);
		// The retailer is looked up in RetailerRepository by the result's retailer id and passed
		// as the BusinessActivity.RetailerTag extra.
		intent.putExtra(BusinessActivity.RetailerTag, RetailerRepository.get(getParent()).queryById(item.getRetailerId()));
		startActivity(intent);
	}
	
	/**
	 * Requires a target fragment that is a DiscoverBusiness, because it is cast and asked to
	 * loadData right after the dialog closes.
	 */
	private void backClick() {
		((LTActivityBase)getActivity()).unslideDialogFragment(FragmentTag);
		((DiscoverBusiness)getTargetFragment()).loadData();
	}
}
