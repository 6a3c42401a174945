/*
 * Shows a retailer's share code as a QR image in an overlay dialog, with a title and instructions
 * that name the retailer. newInstance packs the retailer and the code into the fragment arguments,
 * and onCreateView unpacks them and binds the views. onResume draws the QR image, so it is
 * generated again on every resume. The close button asks MainMenuActivity to slide the dialog
 * away.
 */
package org.valvabex.share;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;

import org.valvabex.R;
import org.valvabex.mainscreen.MainMenuActivity;
import org.valvabex.utils.Utils;

public class SharePeerFragment extends ValvabexOverlayDialogFragment {

	/**
	 * closeClick removes the dialog by this tag.
	 */
	public static final String FragmentTag = "SharePeerFragment";

	/**
	 * These are the argument keys that newInstance writes and onCreateView reads.
	 */
	public static final String RetailerTag = "org.valvabex.share.peer.retailer";
	public static final String CodeTag = "org.valvabex.share.peer.code";
	
	private Retailer retailer;
	private String code;
	private Button close;
	
	private ImageView qr;
	private TextView title;
	private TextView instructions;
	
	private Bitmap codeBitmap;
	
	/**
	 * Keeping the values in arguments rather than fields lets the fragment rebuild them when it is
	 * recreated.
	 */
	public static SharePeerFragment newInstance(Retailer retailer, String code) {
		SharePeerFragment ret = new SharePeerFragment();
		Bundle args = new Bundle();
		args.putSerializable(RetailerTag, retailer);
		args.putString(CodeTag, code);
		ret.setArguments(args);
		return ret;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.share_qr_dialog, container, false);
		
		// retailer must not be null, because its name is read for the title and the instructions.
		retailer = (Retailer) getArguments().getSerializable(RetailerTag);
		code = getArguments().getString(CodeTag);
		
		close = (Button) rootView.findViewById(R.id.share_qr_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeClick();
			}
		});
		
		qr = (ImageView) rootView.findViewById(R.id.share_qr_image);
		
		title = (TextView) rootView.findViewById(R.id.share_qr_title);
		title.setText(getActivity().getString(R.string.share_qr_title_label, retailer.name));
		
		instructions = (TextView) rootView.findViewById(R.id.share_qr_instructions_lbl);
		instructions.setText(getString(R.string.share_qr_instructions_label, retailer.name));
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// code is set in onCreateView, which runs before onResume.
		setBarcodeImage(code);
	}

	private void setBarcodeImage(String code) {

		try {
			// The QR image is 600 by 600 pixels.
			this.codeBitmap = Utils.encodeAsBitmap(code, 600, 600, BarcodeFormat.QR_CODE);
		} catch (WriterException e) {
			// A failed encode is logged and sent to Crashlytics. codeBitmap then keeps any earlier
			// bitmap, which is shown again.
			Crashlytics.logException(e);
			Log.e("RedeemActivity", "Exception generating barcode. Error: " + e, e);
		}

		if (codeBitmap != null) {
			qr.setImageBitmap(codeBitmap);
		}
	}
	
	/**
	 * getParent is cast, so the host must be a MainMenuActivity or the cast throws.
	 */
	protected void closeClick() {
		((MainMenuActivity) getParent()).unslideDialogFragment(SharePeerFragment.FragmentTag);
	}
}
