/*
 * One page of a wizard run by a WizardActivityBase that holds the shared entity of type T. On each
 * resume the page labels and wires the button its subclass names, and refreshes its fields. A
 * click validates, saves, and asks the activity for the next page.
 */
package com.valvabex.common.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.valvabex.common.activity.WizardActivityBase;

public abstract class WizardPageFragment<T> extends ValvabexFragment {

    private WizardActivityBase<T> parent;
    
    public void onResume (){
    	super.onResume();
    
    	// rootView must already hold the button named by getButtonId.
    	Button b = (Button)rootView.findViewById(getButtonId());
    	if (getButtonDesc() != null){
    		b.setText(getButtonDesc());
    	}
    	b.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				pageDone();
			}
    	});
    	
    	updateData();
    	
    }

    public void onAttach(Activity a) {
    	super.onAttach(a);
    	parent = (WizardActivityBase<T>)a;
    }
    
    protected void pageDone(){
    	if (validate()){
    		saveData();
    		parent.nextPage();
    	} 
    }

    public T getEntity(){
    	return parent.getEntity();
    }

    protected abstract void updateData();
    protected abstract int getButtonId();
    protected abstract String getButtonDesc();
    protected abstract boolean validate();    
    protected abstract void saveData();

}
