/*
 * Base for the small dialogs: it sets a frameless dialog style, treats the host activity as an
 * LTActivityBase, and ties the fragment's lifecycle to the host's callback lists. On attach, a
 * subclass that implements MessageDialogCallback, YesNoDialogCallback or ErrorDialogCallback is
 * registered with the activity for each matching interface. On detach, each of those is
 * unregistered, along with the back-press listener. apiError, sysError and authFailed pass errors
 * up to the activity only while the fragment is added and has a host.
 */
package com.valvabex.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.interfaces.ErrorDialogCallback;
import com.valvabex.common.interfaces.FragmentBackListener;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.YesNoDialogCallback;
import com.valvabex.common.webapi.ApiError;

public class ValvabexDialogFragment extends SherlockDialogFragment implements FragmentBackListener {

    private static final String tag = "LTDialogFrag";
    private static final boolean debug = false;

    protected View rootView;
    
    public ValvabexDialogFragment() {
    	super();
    }

    
    public void onCreate(Bundle savedInstance){
    	super.onCreate(savedInstance);
    	// STYLE_NO_FRAME with the platform dialog theme; setStyle must be called before the dialog
    	// is created, which is why it sits in onCreate.
    	int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme_Dialog;
        setStyle(style, theme);  
    }

    protected LTActivityBase getParent (){
    	// The cast assumes the hosting activity extends LTActivityBase; getActivity returns null
    	// when the fragment has no activity.
    	return (LTActivityBase)getActivity();
    }
    
    public void progress(String m){
    	// override
    }
    
    public void apiError(ApiError e){
    	if (getParent() != null && isAdded()){
    		getParent().apiError(e);
    	}
    }
    
    public void sysError(Exception e){
    	if (getParent() != null && isAdded()){
    		getParent().sysError(e);
    	}
    }    
    
    public void authFailed(ApiError e){
    	if (getParent() != null && isAdded()){
    		getParent().authFailed(e);
    	}
    }
    
    public void onAttach (Activity a){
    	super.onAttach(a);
		// A host that is not an LTActivityBase makes this cast throw ClassCastException.
		LTActivityBase b = (LTActivityBase)a;
		if (this instanceof MessageDialogCallback){
			b.registerMessageCallback((MessageDialogCallback)this);
		}
		if (this instanceof YesNoDialogCallback){
			b.registerYesNoCallback((YesNoDialogCallback)this);
		}
		if (this instanceof ErrorDialogCallback){
			b.registerErrorCallback((ErrorDialogCallback)this);
		}    	  
    }
    
    public void onDetach(){
    	LTActivityBase b = getParent();
		// Unregisters the back listener whether or not it was registered. This runs before
		// super.onDetach, while getActivity still returns the host.
		b.unregisterFragmentBackListener(this);
		if (this instanceof MessageDialogCallback){
			b.unregisterMessageCallback((MessageDialogCallback)this);
		}
		if (this instanceof YesNoDialogCallback){
			b.unregisterYesNoCallback((YesNoDialogCallback)this);
		}
		if (this instanceof ErrorDialogCallback){
			b.unregisterErrorCallback((ErrorDialogCallback)this);
		}
    	super.onDetach();
    }
    
	
	
	public boolean onBackPressed(){
		return false;
	}	


	
}
