/*
 * Settings screen for the street address, city and state of the user profile. The fields are
 * filled from the profile and registered with tw as their text watcher. validate enables the Done
 * button only when all three fields are within their length limits. saveData writes the text back
 * to the profile.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valvabex.common.R;
import com.valvabex.common.entities.UserProfile;
import com.valvabex.common.settings.SettingFragmentBase;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

public class ProfileAddressFragment extends SettingFragmentBase {

    private EditText address, city, state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String customFont = BaseUtils.getThemeString(getParent(), R.attr.screen_text_font);
        CustomFont.changeAllTextViewFonts((ViewGroup)rootView, CustomFont.getTypeface(this.getActivity(), customFont));
        settingId = R.id.profile_address_id;
        address = (EditText)rootView.findViewById(R.id.profile_address_txt);
        address.addTextChangedListener(tw);

        city = (EditText)rootView.findViewById(R.id.profile_address_city_txt);
        city.addTextChangedListener(tw);

        state = (EditText)rootView.findViewById(R.id.profile_address_state_txt);
        state.addTextChangedListener(tw);

        // Null profile values become empty text, so validate sees length 0 instead of hitting a
        // null.
        address.setText(getUserProfile().address != null ? getUserProfile().address : "");
        city.setText(getUserProfile().city != null ? getUserProfile().city : "");
        state.setText(getUserProfile().state != null ? getUserProfile().state : "");

        // Runs once after the fields are filled, so the Done button matches the loaded values
        // before any edit.
        validate();

        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_address_fragment;
    }

    @Override
    public boolean saveData() {
        UserProfile up = getUserProfile();
        // Writes the text as it stands without calling validate, and always reports success.
        up.address = address.getText().toString();
        up.city = city.getText().toString();
        up.state = state.getText().toString();
        return true;
    }

    @Override
    public boolean validate() {
        // Limits are 1 to 10000 characters for the address, 1 to 32 for the city and 1 to 2 for
        // the state, so "CA" passes and "Calif" fails.
        boolean ret = true;
        final String addrVal = address.getText().toString();
        final String cityVal = city.getText().toString();
        final String stateVal = state.getText().toString();

        if (addrVal.length() == 0 || addrVal.length() > 10000) {
            ret = false;
        }
        if (cityVal.length() == 0 || cityVal.length() > 32) {
            ret = false;
        }
        if (stateVal.length() == 0 || stateVal.length() > 2) {
            ret = false;
        }
        enableDoneButton(ret);
        return ret;
    }

    @Override
    public String getScreenSubtitle() {
        return null;
    }
}
