/*
 * A dialog that switches the app between the development and production server. It preselects the
 * radio button that matches the stored flag in BaseAppSettingsRepository, and on confirm changes
 * the flag and logs out through the host activity only when the user picked the other server.
 * Choosing the server already in use just closes the dialog. The object getParent() returns must
 * be a SettingActivityBase, or the confirm path fails its cast.
 */
package com.valvabex.common.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.valvabex.common.R;
import com.valvabex.common.fragment.ValvabexDialogFragment;
import com.valvabex.common.repository.BaseAppSettingsRepository;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

public class ChangeServerDialog extends ValvabexDialogFragment{

	private Button cancel;
	private Button confirm;
	private RadioGroup server;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setStyle(STYLE_NO_FRAME, android.R.style.Theme_Dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.change_server_dialog, 
									container, false);
		
    	// The font name comes from the theme attribute screen_text_font and is applied to every
    	// TextView under the inflated root.
    	Typeface tf = CustomFont.getTypeface(getActivity(), BaseUtils.getThemeString(getParent(), R.attr.screen_text_font));
    	CustomFont.changeAllTextViewFonts((ViewGroup)rootView, tf);
		
		confirm = (Button)rootView.findViewById(R.id.change_server_confirm_button);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmClick();
			}
		});
		
		cancel = (Button)rootView.findViewById(R.id.change_server_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelClick();
			}
		});
		
		server = (RadioGroup)rootView.findViewById(R.id.change_server_group);
		
		// The initial check mirrors the stored flag, so confirming without touching the group
		// counts as "no change".
		server.check(BaseAppSettingsRepository.get().getUseDevServer() ? R.id.change_server_dev_btn : R.id.change_server_prod_btn);
		
		return rootView;
	}

	protected void cancelClick() {
		dismissAllowingStateLoss();		
	}

	/**
	 * The stored flag is compared with the checked button. For example, flag true with prod
	 * checked sets the flag false and logs out, while flag true with dev checked only dismisses.
	 */
	protected void confirmClick() {
		boolean isDevServer = BaseAppSettingsRepository.get().getUseDevServer();
		if(isDevServer) {
			if(server.getCheckedRadioButtonId() == R.id.change_server_prod_btn) {
				// The flag is written before doLogout, which clears the profile and finishes the
				// activity, so the next session starts against the newly chosen server.
				BaseAppSettingsRepository.get().setUseDevServer(false);
				((SettingActivityBase)getParent()).doLogout();
			}else{
				cancelClick();
			}
		}else{
			if(server.getCheckedRadioButtonId() == R.id.change_server_dev_btn) {
				BaseAppSettingsRepository.get().setUseDevServer(true);
				((SettingActivityBase)getParent()).doLogout();
			}else{
				cancelClick();
			}
		}
	}
}
