/*
 * Shows a message dialog with a title, a message and one close button, carrying an operation code
 * that is handed back to the host activity on close. newInstance stores the three values in the
 * argument Bundle, and onCreateView reads them back into the layout. On close, the host
 * LTActivityBase gets msgDialogClick(operation) and then closeCustomDialog; a fragment that is no
 * longer attached just dismisses itself.
 */
package com.valvabex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;

public class MessageDialog extends ValvabexDialogFragment {
	
    private static final String TitleTag = "title";
    private static final String MsgTag = "msg";
    private static final String OperationTag = "operation";

    private TextView title; 
    private TextView msg;
    private Button close; 
    
    public static MessageDialog newInstance(String title, String msg, int operation){
    	MessageDialog fragment = new MessageDialog();
        Bundle args = new Bundle();
        args.putString(TitleTag, title);
        args.putString(MsgTag, msg);
        args.putInt(OperationTag, operation);
        fragment.setArguments(args);
        return fragment;    	
    }
     
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	rootView = inflate.inflate(R.layout.custom_msg_dialog, container, false);
    	
    	title = (TextView)rootView.findViewById(R.id.custom_dialog_title);
    	title.setText(getArguments().getString(TitleTag));
    	
    	msg = (TextView)rootView.findViewById(R.id.custom_message_msg);
    	msg.setText(getArguments().getString(MsgTag));
    	
    	final MessageDialog dialog = this;
    	// Read once here, so the listener passes the same code the dialog was created with.
    	final int operation = getArguments().getInt(OperationTag);
    	
    	close = (Button)rootView.findViewById(R.id.custom_message_close);
    	close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Without an attached activity there is no host to notify, so the dialog only
				// dismisses itself, allowing state loss.
				if (!dialog.isAdded() || dialog.isDetached()){
					dialog.dismissAllowingStateLoss();
					return;
				}

				LTActivityBase parent = dialog.getParent();
				parent.msgDialogClick(operation);
				parent.closeCustomDialog(dialog);
			}
    	});
    	
    	return rootView;
    }   
	
}
