/*
 * Barcode scanning screen built on ZXing's CaptureActivity. Once the base onCreate has run, it
 * wires a cancel button, which ends the activity with RESULT_CANCELED, and a torch button that
 * switches the camera flash through the camera manager and recolours itself from theme attributes.
 * The options menu replaces the base menu with an about dialog, which can open a web page, and a
 * help entry that starts TutorialActivity for scanning.
 */
package com.valvabex.common.scan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.zxing.client.android.CaptureActivity;
import com.valvabex.common.R;
import com.valvabex.common.tutorial.TutorialActivity;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.view.ValvabexButton;

/*
 * Enhances ZXing's CaptureActivity with a custom UI, a cancel button and
 * a button toggling the camera flash.
 */
public class ValvabexCaptureActivity extends CaptureActivity {
 
	/**
	 * Log tag used for torch errors.
	 */
	private static final String tag = "LTCaptureActivity";
	private static final boolean debug = false;
	
	Button cancel;
	ValvabexButton light;
	/**
	 * Torch state as last set successfully, starting off.
	 */
	boolean lightOn = false;
	
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        // The findViewById calls depend on super.onCreate having set the content view, so they
        // must come after it.
        cancel = (Button)findViewById(R.id.custom_capture_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelClick();
			}
        });
        
        
        light = (ValvabexButton)findViewById(R.id.capture_torch);
        light.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flashClick();
			}
        });
        
	}
	
	protected void flashClick() {
		// The state flips before setTorch. If setTorch throws, the state flips back, so the
		// button colour keeps following the torch, and the error is logged.
		lightOn = !lightOn;
 
		try {
			getCameraManager().setTorch(lightOn);
		} catch(Exception e) {
			Log.e(tag, "Exception toggling camera flash state. Error: " + e, e);
			lightOn = !lightOn;
		}
		// The colour is chosen after any rollback, so a failed switch keeps the previous colour.
		int color = BaseUtils.getThemeColor(this, lightOn ? R.attr.scan_flash_on_color : R.attr.scan_flash_off_color);
		light.setTextColor(color);
	}

	@Override
	protected int getLayoutId() {
        return R.layout.custom_capture;
     }
	
	@Override
	protected void resetStatusView() {
		// Keeps the result and status views hidden
        findViewById(R.id.result_view).setVisibility(View.GONE);
        findViewById(R.id.status_view).setVisibility(View.GONE);
	}

	protected void cancelClick() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        // Clearing first drops any items added earlier, so only this menu's entries are shown.
        menu.clear();
        menuInflater.inflate(R.menu.valvabex_capture_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == R.id.zxing_menu_about) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.zxing_about_title);
	        builder.setMessage(R.string.zxing_msg_about);
	        builder.setIcon(R.drawable.launcher_icon);
	        builder.setPositiveButton(R.string.button_open_browser, aboutListener);
	        builder.setNegativeButton(R.string.button_cancel, null);
	        // The cancel button has a null listener, so it only dismisses the dialog.
	        builder.show();
        } else if (item.getItemId() == R.id.zxing_menu_help) {
	        Intent intent = new Intent(this, TutorialActivity.class);
	        // With this flag, the started activity is removed from the task when the task is
	        // reset.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        // Sets the tutorial's scan_only extra to true.
	        intent.putExtra("org.valvabex.tutorial.scan_only", true);
	        startActivity(intent);
        }
    	// Returns true for every item, so unmatched items are also reported as handled.
    	return true;
    }

    private final DialogInterface.OnClickListener aboutListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialogInterface, int i) {
	        // Opens the URL held in the zxing_url string resource with any app that handles
	        // ACTION_VIEW.
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.zxing_url)));
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        startActivity(intent);
	    }
    };        
}
