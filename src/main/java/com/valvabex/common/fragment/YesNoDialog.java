/*
 * Asks a yes-or-no question in a dialog whose title, message, both button labels and an operation
 * code come from the argument Bundle written by newInstance. Each button reports the operation to
 * the host LTActivityBase, as yesDialogClick or noDialogClick, and then has the host close the
 * dialog. Unlike the error and message dialogs, the buttons check for a null host rather than
 * whether the fragment is added.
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

public class YesNoDialog extends ValvabexDialogFragment {
	
    private static final String TitleTag = "title";
    private static final String MsgTag = "msg";
    private static final String YesTag = "yes";
    private static final String NoTag = "no";
    private static final String OperationTag = "operation";

    private TextView title; 
    private TextView msg;
    private Button yes;
    private Button no;
    
     
    public static YesNoDialog newInstance(String title, String msg, String yes, String no, int operation){
    	YesNoDialog fragment = new YesNoDialog();
        Bundle args = new Bundle();
        args.putString(TitleTag, title);
        args.putString(MsgTag, msg);
        args.putString(YesTag, yes);
        args.putString(NoTag, no);
        args.putInt(OperationTag, operation);
        fragment.setArguments(args);
        return fragment;    	
    }
        
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	rootView = inflate.inflate(R.layout.custom_yesno_dialog, container, false);
    	
    	title = (TextView)rootView.findViewById(R.id.custom_dialog_title);
    	title.setText(getArguments().getString(TitleTag));
    	
    	msg = (TextView)rootView.findViewById(R.id.custom_yesno_msg);
    	msg.setText(getArguments().getString(MsgTag));
    	
    	final YesNoDialog dialog = this;
    	// Read once, so both listeners report the same code the dialog was created with.
    	final int operation = getArguments().getInt(OperationTag);
    	
    	yes = (Button)rootView.findViewById(R.id.custom_yesno_yes_btn);
    	yes.setText(getArguments().getString(YesTag));
    	yes.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				LTActivityBase parent = dialog.getParent();
				// With no host activity there is no one to notify, so the dialog only dismisses
				// itself, allowing state loss.
				if (parent != null){
					parent.yesDialogClick(operation);
					parent.closeCustomDialog(dialog);
				} else {
					dialog.dismissAllowingStateLoss();
				}
			}
    	});
    	
    	no = (Button)rootView.findViewById(R.id.custom_yesno_no_btn);
    	no.setText(getArguments().getString(NoTag));
    	no.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				LTActivityBase parent = dialog.getParent();
				if (parent != null){
					parent.noDialogClick(operation);
					// In the same order as the yes button, the answer is reported before the host
					// closes the dialog.
					parent.closeCustomDialog(dialog);
				} else {
					dialog.dismissAllowingStateLoss();
				}
			}
    	});    	
    	
    	return rootView;
    }

	
}
