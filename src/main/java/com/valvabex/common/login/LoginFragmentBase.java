/*
 * Keeps the host activity as a LoginActivityBase so login fragment subclasses can call its flow
 * methods.
 */
package com.valvabex.common.login;

import android.app.Activity;

import com.valvabex.common.fragment.ValvabexFragment;

abstract public class LoginFragmentBase extends ValvabexFragment {

    private LoginActivityBase parent;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.parent = (LoginActivityBase)activity;
    }

    /**
     * Returns null until onAttach has run.
     */
    protected LoginActivityBase getLoginActivity() {
        return parent;
    }

}
