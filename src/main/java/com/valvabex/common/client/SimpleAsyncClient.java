/*
 * Routes AsyncClient progress and error callbacks to the screen that built the client, which is an
 * activity, a fragment or an overlay dialog fragment. Each constructor sets exactly one of the
 * three fields and nulls the other two. progress, apiError, sysError and authFailed each forward
 * to that single host, checking the fields in the same order. The class is abstract, so any
 * AsyncClient methods it does not implement are left to subclasses.
 */
package com.valvabex.common.client;

import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.fragment.ValvabexFragment;
import com.valvabex.common.fragment.ValvabexOverlayDialogFragment;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiError;

public abstract class SimpleAsyncClient<T> implements AsyncClient<T> {

    private LTActivityBase activity;
    private ValvabexFragment fragment;
    private ValvabexOverlayDialogFragment odf;

    public SimpleAsyncClient(LTActivityBase activity) {
        this.activity = activity;
        fragment = null;
        odf = null;
    }

    public SimpleAsyncClient(ValvabexFragment fragment) {
        activity = null;
        this.fragment = fragment;
        odf = null;
    }

    public SimpleAsyncClient(ValvabexOverlayDialogFragment dialog) {
        activity = null;
        fragment = null;
        odf = dialog;
    }

    @Override
    public void progress(String msg) {
        // If the constructor was given null, all three fields are null and the call is dropped
        // without effect; the same holds for the three methods below.
        if (activity != null) { activity.progress(msg); }
        else if (fragment != null) { fragment.progress(msg); }
        else if (odf != null) { odf.progress(msg); }
    }

    @Override
    public void apiError(ApiError e) {
        if (activity != null) { activity.apiError(e); }
        else if (fragment != null) { fragment.apiError(e); }
        else if (odf != null) { odf.apiError(e); }
    }

    @Override
    public void sysError(Exception e) {
        if (activity != null) { activity.sysError(e); }
        else if (fragment != null) { fragment.sysError(e); }
        else if (odf != null) { odf.sysError(e); }
    }

    @Override
    public void authFailed(ApiError e) {
        if (activity != null) { activity.authFailed(e); }
        else if (fragment != null) { fragment.authFailed(e); }
        else if (odf != null) { odf.authFailed(e); }
    }
}
