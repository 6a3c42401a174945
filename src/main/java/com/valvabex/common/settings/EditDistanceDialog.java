/*
 * A dialog for editing a distance setting as a whole number plus a km/miles choice. newInstance
 * packs the SettingsItem and its list position into the arguments, and onCreateView reads them
 * back and fills the label, unit group and text field. Each edit re-runs validate, which enables
 * Save only for a parseable value no larger than 500. Save writes intVal and bVal back into the
 * item and hands it to the host's updateSetting with the same index, so the host knows which list
 * row to replace.
 */
package com.valvabex.common.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.fragment.ValvabexDialogFragment;

public class EditDistanceDialog  extends ValvabexDialogFragment{

	/**
	 * Argument keys shared by newInstance and onCreateView.
	 */
	private static final String SettingTag="SettingTag";
	private static final String IndexTag="IndexTag";
	
	private SettingsItem setting;
	private int settingIndex;
	
	private TextView label;
	private RadioGroup metricGroup;
	private EditText distance;
	private Button save;
	private Button cancel;
	
	/**
	 * Use this factory rather than the constructor, because onCreateView reads the item and index
	 * from the arguments and would fail without them.
	 */
	public static EditDistanceDialog newInstance(SettingsItem setting, int index){
		EditDistanceDialog ret = new EditDistanceDialog();
		Bundle args = new Bundle();
		args.putSerializable(SettingTag, setting);
		args.putInt(IndexTag, index);
		ret.setArguments(args);
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.edit_distance_dialog, container, false);
				
		setting = (SettingsItem)getArguments().getSerializable(SettingTag);
		settingIndex = getArguments().getInt(IndexTag);
		
		label = (TextView)rootView.findViewById(R.id.edit_distance_lbl);
		label.setText(setting.description);
		
		metricGroup = (RadioGroup)rootView.findViewById(R.id.edit_distance_type_group);
		// bVal set means kilometres, clear means miles, matching how SettingsItem parses "km" in a
		// Distance value.
		metricGroup.check(setting.bVal ? R.id.edit_distance_km_button: R.id.edit_distance_miles_btn);
		
		save = (Button)rootView.findViewById(R.id.edit_distance_save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate()){
					// parseInt cannot throw here because validate just confirmed the text parses.
					setting.intVal = Integer.parseInt(distance.getText().toString());				
					setting.bVal = metricGroup.getCheckedRadioButtonId() == R.id.edit_distance_km_button;
					((SettingActivityBase)getParent()).updateSetting(setting, settingIndex);			
					dismissAllowingStateLoss();
				}
			}
		});
		
		cancel = (Button)rootView.findViewById(R.id.edit_distance_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		
		// save must already be bound before the setText below, because setText fires
		// onTextChanged, which calls validate, and validate enables or disables save.
		distance = (EditText)rootView.findViewById(R.id.edit_distance_txt);
		distance.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validate();					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Seeding the field also runs validate once, so an initial value above 500 starts with
		// Save disabled and shows the warning.
		distance.setText(Integer.toString(setting.intVal));
		
		return rootView;
	}

	/**
	 * Empty or unparseable text gives false. A parsed value above 500 also gives false and shows a
	 * warning, e.g. "501" parses and then fails, while "500" passes. The result also sets whether
	 * Save is enabled.
	 */
	protected boolean validate() {
		boolean ret = false;		
		if(!TextUtils.isEmpty(distance.getText())) {
			String s = distance.getText().toString();
			int val = 0;
			try{val = Integer.parseInt(s);ret=true;}catch(NumberFormatException nfe){}
			if(val > 500){
				ret = false;
				// Called on every keystroke while the value stays above 500, so the message can
				// appear repeatedly.
				getParent().showMsg(R.string.discover_radius_too_large_title, R.string.discover_radius_too_large_msg, 0);
			}
        }
		save.setEnabled(ret);
		return ret;
	}
}
