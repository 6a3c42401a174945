/*
 * Gender choices with a lenient string parser.
 */
package com.valvabex.common.entities;

import android.text.TextUtils;

public enum UserProfileGender {
    Male,
    Female,
    NotSpecified;


    /**
     * Null or empty gives NotSpecified; a leading M or m gives Male, so "male" and "Mx" both do; a
     * leading F or f gives Female; anything else gives NotSpecified.
     */
    public static UserProfileGender fromString(String s) {
        UserProfileGender ret = NotSpecified;
        if (!TextUtils.isEmpty(s)) {
            if (s.equalsIgnoreCase("M") || s.equalsIgnoreCase("male") ||
                    s.startsWith("M") || s.startsWith("m")) {
                ret = Male;
            } else if (s.equalsIgnoreCase("F") || s.equalsIgnoreCase("female") ||
                    s.startsWith("F") || s.startsWith("f")) {
                ret = Female;
            }
        }
        return ret;
    }

}
