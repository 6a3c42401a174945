/*
 * Shows a title and a message with no buttons. newInstance puts the initial text in the argument
 * Bundle, onCreateView shows it, and update later replaces both texts.
 */
package com.valvabex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvabex.common.R;

public class ProgressDialog extends ValvabexDialogFragment {
	
    private static final String TitleTag = "title";
    private static final String MsgTag = "msg";

    private TextView title; 
    private TextView msg;
    
    public static ProgressDialog newInstance(String title, String msg){
    	ProgressDialog fragment = new ProgressDialog();
        Bundle args = new Bundle();
        args.putString(TitleTag, title);
        args.putString(MsgTag, msg);
        fragment.setArguments(args);
        return fragment;    	
    }
     
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	rootView = inflate.inflate(R.layout.custom_progress, container, false);
    	
    	title = (TextView)rootView.findViewById(R.id.custom_dialog_title);
    	title.setText(getArguments().getString(TitleTag));
    	
    	msg = (TextView)rootView.findViewById(R.id.custom_progress_msg);
    	msg.setText(getArguments().getString(MsgTag));
    	
    	return rootView;
    }  
	
	/**
	 * Works only after onCreateView has run, because title and msg are set there. The new text is
	 * not written back to the arguments, so a recreated view shows the original text again.
	 */
	public void update(String t, String m){
		title.setText(t);
		msg.setText(m);
	}
	
	
	
}
