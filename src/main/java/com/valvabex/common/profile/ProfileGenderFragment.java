/*
 * Settings screen where the user picks male or female with two image buttons. The choice starts at
 * the profile's gender, or at NotSpecified. Every pick goes through clickHandler, which swaps the
 * images on both buttons, records the choice and enables Done only once a gender other than
 * NotSpecified is chosen. saveData writes the choice to the profile.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valvabex.common.R;
import com.valvabex.common.entities.UserProfileGender;
import com.valvabex.common.settings.SettingFragmentBase;

public class ProfileGenderFragment extends SettingFragmentBase {

    protected UserProfileGender selected = UserProfileGender.NotSpecified;

    protected ImageButton male, female;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        settingId = R.id.profile_gender_id;
        setDescription(R.string.profile_gender_label);
        male = (ImageButton)rootView.findViewById(R.id.profile_male_gender_btn);
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler(UserProfileGender.Male);
            }
        });
        female = (ImageButton)rootView.findViewById(R.id.profile_female_gender_btn);
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler(UserProfileGender.Female);
            }
        });

        // With no stored gender, the first clickHandler call highlights neither button and leaves
        // Done disabled.
        if (getUserProfile() != null && getUserProfile().gender != null) {
            selected = getUserProfile().getGender();
        }
        clickHandler(selected);
        return rootView;
    }

    private void clickHandler(final UserProfileGender gender) {
        // Both images are set on each call, so selecting one button clears the other button's
        // highlight.
        male.setImageResource(gender == UserProfileGender.Male ? R.drawable.male_icon_selected : R.drawable.male_icon);
        female.setImageResource(gender == UserProfileGender.Female ? R.drawable.female_icon_selected : R.drawable.female_icon);
        selected = gender;

        enableDoneButton(validate());
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_gender_fragment;
    }

    @Override
    public boolean saveData() {
        // Writes selected as it stands; validate is not consulted here.
        getUserProfile().setGender(selected);
        return true;
    }

    @Override
    public boolean validate() {
        return selected != UserProfileGender.NotSpecified;
    }

    @Override
    public String getScreenSubtitle() {
        return null;
    }
}
