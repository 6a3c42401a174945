/*
 * Base fragment for one settings or wizard page, built from a subclass layout that must contain
 * the description, step label and done button ids. The done button calls saveData and, on success,
 * reports settingId to the host SettingCommonBase through pageDone, so the host must extend that
 * class. Arguments can carry a step number and count, shown only when both are above zero, and a
 * wizard flag that relabels the done button from the theme. getUserProfile reads the host's loaded
 * profile, which is null until the host's done callback runs. Subclasses can attach tw to inputs
 * so validate runs on every edit.
 */
package com.valvabex.common.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.util.BaseUtils;

public abstract class SettingFragmentBase extends ValvabexFragment {
	
	/**
	 * Argument keys read in onCreateView.
	 */
	public static final String WizardPage = "org.valvabex.settings.wizardPage";
	public static final String StepIndex = "org.valvabex.settings.stepindex";
	public static final String StepCount = "org.valvabex.settings.stepcount";
	
	protected TextView description;
	protected TextView steplabel;
	protected Button doneButton;
	protected LayoutInflater inflater;
	protected View rootView;
	/**
	 * Passed unchanged to pageDone, so it stays -1 unless a subclass assigns it.
	 */
	protected int settingId = -1;
	protected boolean wizard = false;
	
	public abstract boolean validate();
	public abstract boolean saveData();
	public abstract int getLayoutId();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		rootView = inflater.inflate(getLayoutId(), container, false);
				
		description = (TextView)rootView.findViewById(R.id.profile_screen_desc);
		steplabel = (TextView)rootView.findViewById(R.id.profile_screen_step);
		doneButton = (Button)rootView.findViewById(R.id.profile_done_btn);
		doneButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// saveData returning false keeps the user on the page, and pageDone is not called.
				if(saveData()){
					SettingCommonBase parent = (SettingCommonBase) getActivity();				
					parent.pageDone(settingId);
				}
			}
		});
		
		Bundle b = getArguments();
		
		if(b != null){
			int step = b.getInt(StepIndex);
			int count = b.getInt(StepCount);
			wizard = b.getBoolean(WizardPage, false);
			// getInt returns 0 for a missing key, so the step label is set only when both values
			// were supplied as positive numbers.
			if((step > 0) && (count > 0)){
				setStep(step, count);
			}
		}
		
		if(wizard){
			doneButton.setText(BaseUtils.getThemeResourceId(getParent(), R.attr.profile_next_lbl_resource));
		}
		
		return rootView;
	}	
	
	public UserProfile getUserProfile(){
		return ((SettingCommonBase)getActivity()).getUserProfile();
	}
	
	public void setDescription(int id){
		description.setText(id);
	}
	
	public void setDescription(String desc){
		description.setText(desc);
	}
	
	public void setStep(int step, int stepCount){		
		// The theme attribute resolves to a format string that receives step and stepCount, e.g. 2
		// and 5.
		String s = getActivity().getResources().getString(BaseUtils.getThemeResourceId(getParent(), R.attr.profile_step_lbl_resource),step,stepCount);
		steplabel.setText(s);
	}

	public void enableDoneButton(boolean enable) {
		doneButton.setEnabled(enable);		
	}
	
	/**
	 * Shared watcher that reruns validate on each text change, so subclasses can attach it to
	 * their fields.
	 */
	protected TextWatcher tw = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			validate();					
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};

}
