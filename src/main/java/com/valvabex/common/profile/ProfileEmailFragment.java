/*
 * Settings screen for changing the profile email, with an entry field and a confirmation field,
 * both registered with tw and set to the theme's screen font. validate enables Done only when the
 * address matches the platform email pattern, is at most 50 characters long and equals the
 * confirmation. saveData stores the text of the entry field.
 */
package com.valvabex.common.profile;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.settings.SettingFragmentBase;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

public class ProfileEmailFragment extends SettingFragmentBase {

    private static final boolean debug = false;

    private static final String tag = "ProfileEmail";

    private EditText email;
    private EditText confirm;
    private TextView maxLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String customFont = BaseUtils.getThemeString(getParent(), R.attr.screen_text_font);

        CustomFont.changeAllTextViewFonts((ViewGroup)rootView, CustomFont.getTypeface(this.getActivity(), customFont));

        // Setup the email address fields
        settingId = R.id.profile_email_id;
        setDescription(R.string.profile_email_label);
        email = (EditText)rootView.findViewById(R.id.profile_email_txt);
        email.addTextChangedListener(tw);
        email.setTypeface(CustomFont.getTypeface(this.getActivity(), customFont));

        confirm = (EditText)rootView.findViewById(R.id.profile_confirm_email_txt);
        confirm.addTextChangedListener(tw);
        confirm.setTypeface(CustomFont.getTypeface(this.getActivity(), customFont));

        maxLabel = (TextView)rootView.findViewById(R.id.new_email_limit_lbl);

        // Runs before any edit, so Done reflects the fields' initial text.
        validate();
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_email_fragment;
    }

    @Override
    public boolean saveData() {
        // Saves the entry field only; the confirmation is not stored, and validation is not
        // repeated here.
        getUserProfile().email = email.getText().toString();
        return true;
    }

    @Override
    public boolean validate() {
        boolean ret = true;
        final String emailVal = email.getText().toString();
        final String confirmVal = confirm.getText().toString();

        if (!Patterns.EMAIL_ADDRESS.matcher(emailVal).matches()) {
            ret = false;
        }
        // show a label if they've typed in too much an email address into the form so they know why they can't click done
        if (emailVal.length() > 50) {
            // The over-length label is the only feedback this screen gives; other failures just
            // keep Done disabled.
            maxLabel.setVisibility(View.VISIBLE);
            ret = false;
        } else {
            maxLabel.setVisibility(View.GONE);
        }

        if (emailVal.equals(confirmVal) == false) {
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
