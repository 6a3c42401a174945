/*
 * Dialog fragment shown with no frame and the activity animation style. Its window background is
 * taken from the current theme once the activity exists. Lifecycle hooks tie it to the host
 * LTActivityBase: attach registers it for each dialog-callback interface it implements, and detach
 * unregisters those and the back-press listener. Errors and progress-dialog requests reach the
 * host only while the fragment is added and has an activity.
 */
package com.valvabex.common.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.valvabex.common.R;
import com.valvabex.common.activity.LTActivityBase;
import com.valvabex.common.interfaces.ErrorDialogCallback;
import com.valvabex.common.interfaces.FragmentBackListener;
import com.valvabex.common.interfaces.MessageDialogCallback;
import com.valvabex.common.interfaces.YesNoDialogCallback;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.webapi.ApiError;

/**
 * Full-screen variant of ValvabexDialogFragment: same callback registration and error forwarding,
 * plus back-press and progress-dialog helpers.
 */
public class ValvabexOverlayDialogFragment extends SherlockDialogFragment implements FragmentBackListener {
	
	private static final String tag = "LTOverDlgFrag";
	private static final boolean debug = false;
	
    protected View rootView;
    
    public ValvabexOverlayDialogFragment() {
    	super();
    }
    
    public void onCreate(Bundle savedInstance){
    	super.onCreate(savedInstance);
    	int style = DialogFragment.STYLE_NO_FRAME;
        // Animation_Activity is passed as the theme argument of setStyle; this is called in
        // onCreate because the style must be set before the dialog is built.
        int theme = android.R.style.Animation_Activity;
        setStyle(style, theme);  
    }

    public void onActivityCreated(Bundle b){
    	super.onActivityCreated(b);
    	
    	 // Done in onActivityCreated because, by then, the activity exists for the theme lookup
    	 // and the dialog window has been built; the colour fills the window behind the frameless
    	 // content.
    	 int bgColor = BaseUtils.getThemeColor(getActivity(), R.attr.screen_section_background_resource);
    	 getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
    }
    
    protected LTActivityBase getParent (){
    	return (LTActivityBase)getActivity();
    }
    
    public void progress(String m){
    	// override
    }
    
    public void apiError(ApiError e){
    	// isAdded is checked first, so getParent is only consulted for a fragment that is in its
    	// activity.
    	if (isAdded() && getParent() != null){
    		getParent().apiError(e);
    	}
    }
    
    public void sysError(Exception e){
    	if (isAdded() && getParent() != null){
    		getParent().sysError(e);
    	}
    }
    
    public void authFailed(ApiError e){
    	if (isAdded() && getParent() != null){
    		getParent().authFailed(e);
    	}
    }
    
    public void onAttach (Activity a){
    	super.onAttach(a);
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
		// Runs before super.onDetach so getParent still returns the host; the back listener is
		// dropped whether or not wantsBackPress registered it.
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

	/**
	 * Registers this fragment as the host's back-press listener; the default onBackPressed here
	 * returns false.
	 */
	protected void wantsBackPress(){
		getParent().registerFragmentBackListener(this);
	}	
	
	protected void clearProgressDialog(){
		if (isAdded() && getActivity() != null){
			getParent().clearProgressDialog();
		}
	}
	
	protected void showProgressDialog(String title){
		if (isAdded() && getActivity() != null){
			getParent().showProgressDialog(title);
		}
	}
	
}
