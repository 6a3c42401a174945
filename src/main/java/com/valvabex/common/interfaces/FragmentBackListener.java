/*
 * Back-press hook for a fragment, which returns a boolean to its caller.
 */
package com.valvabex.common.interfaces;

public interface FragmentBackListener {

    public boolean onBackPressed();
}
