/*
 * Shows an error dialog whose title, message, severity code and operation code are stored in the
 * fragment's argument Bundle by newInstance. onCreateView reads those arguments back, fills the
 * layout's title and message views, and wires the close button. A click on close reports severity
 * and operation to the hosting LTActivityBase through errorDialogClick, then asks the host to
 * close this dialog. If the fragment is no longer attached, it only dismisses itself.
 */
package com.valvabex.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;

public class ErrorDialog extends ValvabexDialogFragment {
	
    /**
     * Bundle keys shared by newInstance and onCreateView; a value must be read under the same key
     * it was written under.
     */
    private static final String TitleTag = "title";
    private static final String MsgTag = "msg";
    private static final String SeverityTag = "severity";
    private static final String OperationTag = "operation";

    private TextView title; 
    private TextView msg;
    private Button close; 
    
    public static ErrorDialog newInstance(String title, String msg, int severity, int operation){
    	ErrorDialog fragment = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(TitleTag, title);
        args.putString(MsgTag, msg);
        args.putInt(SeverityTag, severity);
        args.putInt(OperationTag, operation);
        fragment.setArguments(args);
        return fragment;    	
    }
     
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	rootView = inflate.inflate(R.layout.custom_error_dialog, container, false);
    	
    	title = (TextView)rootView.findViewById(R.id.custom_dialog_title);
    	title.setText(getArguments().getString(TitleTag));
    	
    	msg = (TextView)rootView.findViewById(R.id.custom_error_msg);
    	msg.setText(getArguments().getString(MsgTag));
    	
    	// Captured as finals so the anonymous click listener can use them; severity and operation
    	// are copied out of the arguments once, when the view is built.
    	final ErrorDialog dialog = this;
    	final int severity = getArguments().getInt(SeverityTag);
    	final int operation = getArguments().getInt(OperationTag);
    	
    	close = (Button)rootView.findViewById(R.id.custom_error_close);
    	close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// When the fragment is not added or is detached, there may be no activity to
				// notify, so the dialog skips the callback and dismisses itself;
				// dismissAllowingStateLoss does not fail if the host state was already saved.
				if (!dialog.isAdded() || dialog.isDetached()){
					dialog.dismissAllowingStateLoss();
					return;
				}
				
				LTActivityBase parent = dialog.getParent();
				// The host handles the click before it closes the dialog, so the dialog is still
				// attached while errorDialogClick runs.
				parent.errorDialogClick(severity, operation);
				parent.closeCustomDialog(dialog);
			}
    	});
    	
    	return rootView;
    }

    /**
     * Drops the window title bar from the dialog the superclass builds, since the layout supplies
     * its own title view.
     */
    public Dialog onCreateDialog(Bundle saved) {
    	Dialog d = super.onCreateDialog(saved);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	return d;
    }     	
	
}
