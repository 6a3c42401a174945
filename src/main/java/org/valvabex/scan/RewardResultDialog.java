/*
 * Shows a scan result as an overlay dialog. The result is passed in the arguments bundle, read
 * back when the view is built, and used to fill the retailer name, the points, the message header
 * and a details list. Closing dismisses the dialog and opens the business screen for the result's
 * retailer, looked up by id in the retailer repository.
 */
package org.valvabex.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;
import com.valvabex.common.view.ValvabexButton;
import com.valvabex.common.view.PointsTextView;
import com.newrelic.agent.android.instrumentation.Trace;

import org.valvabex.R;
import org.valvabex.business.BusinessActivity;
import org.valvabex.entities.ScanResult;
import org.valvabex.repository.RetailerRepository;

public class RewardResultDialog extends ValvabexOverlayDialogFragment 
{
	public static final String EnterFragmentTag = "EnterResultDialog";
	public static final String ScanFragmentTag = "ScanResultDialog";

	/**
	 * Bundle key under which newInstance stores the result and onCreateView reads it back.
	 */
	private static final String ResultTag = "org.valvabex.rewarddialog.scanresult";
	
	private ScanResult result;
	private TextView retailerName;
	private PointsTextView points;
	private TextView header;
	private ListView detailList;

	private ValvabexButton close;
	
	/**
	 * Passes the result through fragment arguments rather than a constructor, so the framework
	 * keeps it when it recreates the fragment. putSerializable requires ScanResult to be
	 * Serializable.
	 */
	public static RewardResultDialog newInstance(ScanResult res)
	{
		RewardResultDialog ret = new RewardResultDialog();
		Bundle args = new Bundle();
		args.putSerializable(ResultTag, res);
		ret.setArguments(args);
		return ret;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {            
    	rootView = inflater.inflate(R.layout.reward_result_screen, container, false);
    	result = (ScanResult) getArguments().getSerializable(ResultTag);
    	retailerName = (TextView) rootView.findViewById(R.id.reward_result_header_retailer_lbl);
    	retailerName.setText(result.getRetailerName());
    	
    	points =  (PointsTextView) rootView.findViewById(R.id.reward_result_points_txt);
        // Must run after points is bound and after rootView is inflated, because it may hide both
        // the points view and the label found through rootView.
        setPointsValue();
    	
    	header = (TextView) rootView.findViewById(R.id.reward_result_header_text);
    	header.setText(result.getMessage());
    	
    	close = (ValvabexButton) rootView.findViewById(R.id.reward_result_close_btn);
    	close.setOnClickListener(new View.OnClickListener() 
    	{
    		@Override
    		public void onClick(View v) 
    		{
    			closeClick();
    		}
		});
    	
    	setupList();
    	
        return rootView;
    }

	private void setupList()
	{
		detailList = (ListView) rootView.findViewById(R.id.reward_result_details_list);
		detailList.setAdapter(new RewardDetailsAdapter(getParent(), result.adapterDetailList()));
	}

	/*
	 * Closes the dialog and opens the business screen of the result's retailer
	 */
	protected void closeClick()
	{
		// Dismissing with state loss allowed avoids an exception if the click lands after the
		// host's state is saved. The business screen is started either way.
		dismissAllowingStateLoss();
		// we need to jump to that reward retailers business activity in the reward bank
		Intent i = new Intent(getParent(), BusinessActivity.class);
		i.putExtra(BusinessActivity.RetailerTag, 
                RetailerRepository.get(getParent()).queryById(result.getRetailerId()));
		startActivity(i);
	}

    @Trace
	private void setPointsValue()
	{
        int pointVal = result.getPointDetails().getPointsInt();
		// Zero or negative points hide both the value and its label. For example, 0 shows neither,
		// while 25 shows 25.
		if(pointVal > 0)
		{
			points.setPointValue(pointVal);
		}
        else
        {
            points.setVisibility(View.GONE);
            rootView.findViewById(R.id.reward_result_points_lbl).setVisibility(View.GONE);
        }
	}
}
