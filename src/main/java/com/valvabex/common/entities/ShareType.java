/*
 * Share channels; from maps codes 1, 2 and 3 to Facebook, Twitter and Peer, and any other code,
 * such as 0 or 4, falls back to Facebook.
 */
package com.valvabex.common.entities;

public enum ShareType {
    Facebook,
    Twitter,
    Peer;

    public static ShareType from(int type){
        ShareType ret = Facebook;
        switch (type){
            case 1:
                ret = Facebook;
                break;
            case 2:
                ret = Twitter;
                break;
            case 3:
                ret = Peer;
                break;
        }
        return ret;
    }
}
