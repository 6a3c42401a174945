/*
 * Base for the app's screen fragments hosted by an LTActivityBase. On resume it puts the
 * subclass's subtitle in the action bar. On attach and detach it registers and unregisters the
 * fragment for each dialog-callback interface it implements, and detach also drops the back-press
 * listener that wantsBackPress adds. It keeps a needRefresh flag, set in onDestroyView, so
 * subclasses can reload when the view is rebuilt. It also offers helpers that forward
 * progress-dialog requests and errors to the host only while the fragment is added.
 */
package com.valvabex.common.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.interfaces.ErrorDialogCallback;
import com.valvabex.common.interfaces.FragmentBackListener;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.YesNoDialogCallback;
import com.valvabex.common.util.CustomFont;
import com.valvabex.common.webapi.ApiError;

public abstract class ValvabexFragment extends SherlockFragment implements
		FragmentBackListener {

	private static final String tag = "ValvabexFragment";
	private static final boolean debug = false;

	protected View rootView;

	/**
	 * Starts false; set true when the view is destroyed, and read by subclasses through
	 * needsRefresh.
	 */
	private boolean needRefresh;

	public abstract String getScreenSubtitle();

	public ValvabexFragment() {
		super();
	}

	@Override
	public void onResume() {
		// A null subtitle leaves the action bar's current subtitle as it is.
		if (getScreenSubtitle() != null) {
			getParent().getSupportActionBar()
					.setSubtitle(getScreenSubtitle());
		}
		super.onResume();
	}

	public void onCreate(Bundle b) {
		super.onCreate(b);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onAttach(Activity a) {
		super.onAttach(a);
		LTActivityBase b = (LTActivityBase) a;
		if (this instanceof MessageDialogCallback) {
			b.registerMessageCallback((MessageDialogCallback) this);
		}
		if (this instanceof YesNoDialogCallback) {
			b.registerYesNoCallback((YesNoDialogCallback) this);
		}
		if (this instanceof ErrorDialogCallback) {
			b.registerErrorCallback((ErrorDialogCallback) this);
		}
	}

	public void onDestroyView() {
		if (isVisible()) {
			setNeedsRefresh(false);
		}
		// Marks the fragment for a reload when its view is next created;
		// ValvabexSimpleListFragment reads this in onResume.
		setNeedsRefresh(true);

		super.onDestroyView();

	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDetach() {
		LTActivityBase b = getParent();
		b.unregisterFragmentBackListener(this);
		if (this instanceof MessageDialogCallback) {
			b.unregisterMessageCallback((MessageDialogCallback) this);
		}
		if (this instanceof YesNoDialogCallback) {
			b.unregisterYesNoCallback((YesNoDialogCallback) this);
		}
		if (this instanceof ErrorDialogCallback) {
			b.unregisterErrorCallback((ErrorDialogCallback) this);
		}
		super.onDetach();
	}

	protected LTActivityBase getParent() {
		return (LTActivityBase) getActivity();
	}

	protected void clearProgressDialog() {
		// Checks both that the fragment is added and that it has an activity, so a call after
		// detach does nothing.
		if (isAdded() && getActivity() != null) {
			getParent().clearProgressDialog();
		}
	}

	protected void showProgressDialog(String title) {
		if (isAdded() && getActivity() != null) {
			getParent().showProgressDialog(title);
		}
	}

	public void progress(String m) {
		// override
	}

	public void apiError(ApiError e) {
		if (isAdded()) {
			getParent().apiError(e);
		}
	}

	public void sysError(Exception e) {
		if (isAdded()) {
			getParent().sysError(e);
		}
	}

	public void authFailed(ApiError e) {
		if (isAdded()) {
			getParent().authFailed(e);
		}
	}

	protected boolean needsRefresh() {
		return needRefresh;
	}

	public void setNeedsRefresh(boolean r) {
		needRefresh = r;
	}

	/**
	 * Registers this fragment as the host's back-press listener; onDetach removes the
	 * registration.
	 */
	protected void wantsBackPress() {
		getParent().registerFragmentBackListener(this);
	}

	public boolean onBackPressed() {
		return false;
	}

	protected void setCustomFieldFont(String fontName) {
		// rootView is cast to ViewGroup, so a subclass must have inflated it, as a ViewGroup,
		// before this is called.
		Typeface tf = CustomFont.getTypeface(getActivity(), fontName);
		CustomFont.changeAllTextViewFonts((ViewGroup) rootView, tf);
	}

}
