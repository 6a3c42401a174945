/*
 * Shows one reward being redeemed. The reward given to newInstance travels through the fragment
 * arguments, and onCreateView reads it back to fill the retailer, description, terms and expiry
 * labels. The first onResume of an instance sends the redeem request with this dialog as the
 * callback. When done receives the result, it fills in the reward code text and draws the code as
 * a barcode. The close button asks the target fragment to reload if it implements Refreshable,
 * then dismisses the dialog.
 */
package com.valvabex.common.rewards;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.valvabex.common.R;
import com.valvabex.common.entities.RedeemReward;
import com.valvabex.common.entities.RewardItem;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.interfaces.Refreshable;
import com.valvabex.common.repository.BaseRewardRepository;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.view.ValvabexTextView;

import java.util.Date;

public class RedeemRewardDialog extends ValvabexOverlayDialogFragment implements AsyncClient<RedeemReward>
{
	/**
	 * Public so that callers can pass it as the tag when showing the dialog, as RewardsFragment
	 * does with slideDialogFragment.
	 */
	public static final String RedeemTag = "redeem_dialog";

	private static final String ItemTag = "redeem.reward.item";

    private TextView retailerName;
	private TextView desc;
	private TextView terms;
	private TextView expires;
    private ValvabexTextView code;
	/**
	 * Holds the last barcode drawn. setBarcodeImage only sets the image when this is non-null, so
	 * a failed encode leaves any earlier bitmap in place.
	 */
	private Bitmap codeBitmap;
	private ImageView barcode;
	private Button close;
	private RewardItem item;
	
	private boolean needsRefresh;
	
	public static RedeemRewardDialog newInstance(RewardItem item)
	{
		RedeemRewardDialog ret = new RedeemRewardDialog();
		Bundle args = new Bundle();
		args.putSerializable(ItemTag, item);
		ret.setArguments(args);
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set only here and cleared once the request is sent, so a later resume on the same
		// instance does not redeem again, but a newly created instance does.
		needsRefresh = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.redeem_reward, container, false);
		// onResume needs this item for the redeem request, and the lifecycle runs onCreateView
		// before the first onResume.
		item = (RewardItem)getArguments().getSerializable(ItemTag);
		
        retailerName = (TextView)rootView.findViewById(R.id.redeem_reward_retailer_name_lbl);
        retailerName.setText(item.retailerName);
        
        code = (ValvabexTextView)rootView.findViewById(R.id.redeem_reward_code_txt);
        
        desc = (TextView)rootView.findViewById(R.id.redeem_reward_description_lbl);
        desc.setText(item.getRewardName());
        
        terms = (TextView)rootView.findViewById(R.id.redeem_reward_terms_lbl);
        terms.setText(item.getTerms());
        
        expires = (TextView)rootView.findViewById(R.id.redeem_reward_expires_lbl);
        // The expiry text is computed against the current time when the view is built, so it does
        // not change while the dialog stays open.
        expires.setText(BaseUtils.getDurationString(new Date(System.currentTimeMillis()), item.getExpireDate(), getActivity()));
        
        close = (Button)rootView.findViewById(R.id.redeem_reward_close_btn);
        close.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// The opener sets this through setTargetFragment. When it is a Refreshable, it
				// reloads its data before this dialog goes away.
				if(getTargetFragment() != null)
				{
					Fragment f = getTargetFragment();
					if(f instanceof Refreshable)
					{
						((Refreshable) f).refreshData();
					}
				}
				RedeemRewardDialog.this.dismiss();
			}
		});
        
        barcode = (ImageView)rootView.findViewById(R.id.redeem_rewards_barcode);
        
        return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(needsRefresh)
        {
            getParent().showProgressDialog("redeem_reward");
            // The result arrives through done, which clears the progress dialog shown just above.
            BaseRewardRepository.get().redeemReward(item, this);
            needsRefresh = false;
        }
	}
	
	@Override
    public void done(RedeemReward redeem)
    {
        clearProgressDialog();
        code.setText(redeem.getRewardCode());
        
        setBarcodeImage(redeem.getRewardCode());
    }

    private void setBarcodeImage(String code)
    {
        try
        {
            // The bitmap is sized from the ImageView's width and height at the moment the result
            // arrives, so it fits the view as it is laid out then.
            codeBitmap = BaseUtils.encodeAsBitmap(code, barcode.getWidth(), barcode.getHeight(), BarcodeFormat.CODE_128);
        } 
        catch (WriterException e)
        {
            Crashlytics.logException(e);
            Log.e("RedeemActivity", "Exception generating barcode. Error: " + e, e);
        }
        
        if(codeBitmap != null)
        {
            barcode.setImageBitmap(codeBitmap);
        }
    }
}
