/*
 * Settings screen for the user's date of birth, using a DatePicker. The picker starts at the
 * stored date of birth, or today. Every date change reruns validate, which enables Done only for a
 * real date between 125 and 13 years before now. saveData rebuilds the same date and writes it to
 * the profile.
 */
package com.valvabex.common.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.valvabex.common.R;
import com.valvabex.common.settings.SettingFragmentBase;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomFont;

import java.util.Calendar;
import java.util.Date;

public class ProfileDOBFragment extends SettingFragmentBase {

    private DatePicker date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String customFont = BaseUtils.getThemeString(getParent(), R.attr.screen_text_font);
        CustomFont.changeAllTextViewFonts((ViewGroup)rootView, CustomFont.getTypeface(this.getActivity(), customFont));
        settingId = R.id.profile_dob_id;
        setDescription(R.string.profile_dob_label);
        initDateControl();

        return rootView;
    }

    private void initDateControl() {
        date = (DatePicker)rootView.findViewById(R.id.profile_dob_date);
        Calendar cal = Calendar.getInstance();
        // With no profile or no stored date the picker opens on today, which validate rejects
        // because today is not before the 13-year cutoff.
        if (getUserProfile() != null && getUserProfile().getDOB() != null) {
            cal.setTime(getUserProfile().getDOB());
        } else {
            cal.setTimeInMillis(System.currentTimeMillis());
        }
        date.init(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        validate();
                    }
                });
        validate();

        // setMaxDate and setMinDate exist only from Honeycomb on, so older devices rely on
        // validate alone to keep the 13 to 125 year range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, -13);
            date.setMaxDate(c.getTimeInMillis());
            c = Calendar.getInstance();
            c.add(Calendar.YEAR, -125);
            date.setMinDate(c.getTimeInMillis());
        }
    }

    public boolean validate() {
        boolean ret = false;
        Calendar cal = Calendar.getInstance();
        // Non-lenient, so an impossible day makes getTime throw instead of rolling into the next
        // month; the catch then leaves d null and the result false.
        cal.setLenient(false);
        cal.set(Calendar.YEAR, date.getYear());
        cal.set(Calendar.MONTH, date.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
        Calendar checkOld = Calendar.getInstance();
        checkOld.add(Calendar.YEAR, -125);
        Calendar checkYoung = Calendar.getInstance();
        checkYoung.add(Calendar.YEAR, -13);
        Date d = null;
        try {
            d = cal.getTime();
        } catch (Exception e) {
        }
        if (d != null) {
            // Both checks are strict comparisons against now minus 125 years and now minus 13
            // years, and each of those carries the current time of day.
            if (cal.after(checkOld) && cal.before(checkYoung)) {
                ret = true;
            } else {
                ret = false;
            }
        }
        enableDoneButton(ret);
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.profile_dob_fragment;
    }

    @Override
    public boolean saveData() {
        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        cal.set(Calendar.YEAR, date.getYear());
        cal.set(Calendar.MONTH, date.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
        Date d = null;
        try {
            d = cal.getTime();
        } catch (Exception e) {
        }
        // An invalid date leaves d null, and that null is passed to setDOB.
        getUserProfile().setDOB(d);
        return true;
    }

    @Override
    public String getScreenSubtitle() {
        return null;
    }
}
