/*
 * List screen with a label shown in place of the list when there is nothing to show. Subclasses
 * fill the list in loadData, which onResume calls only when the base class's refresh flag is set.
 */
package com.valvabex.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.common.R;

public abstract class ValvabexSimpleListFragment extends ValvabexFragment  {

    protected ListView list;
    protected TextView empty; 
     
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	// The base call's result is ignored; the view returned is this class's own layout.
    	super.onCreateView(inflate, container, instance);
    	
    	rootView = inflate.inflate(R.layout.list_fragment_screen, container, false);
    	
    	list = (ListView)rootView.findViewById(R.id.list_fragment_list);
    	empty = (TextView)rootView.findViewById(R.id.list_fragment_empty_label);
    	return rootView;
    } 

    public void onResume (){
    	super.onResume();
    	if (needsRefresh()){
    		loadData();
    	}
    }
    
    protected abstract void loadData();
    
    /**
     * setEmptyText and hideEmptyText switch visibility between the label and the list, so only one
     * of them shows at a time.
     */
    protected void setEmptyText(String emptyText){
    	empty.setVisibility(View.VISIBLE);
    	empty.setText(emptyText);
    	list.setVisibility(View.GONE);
    }

    protected void hideEmptyText(){
    	empty.setVisibility(View.GONE);
    	list.setVisibility(View.VISIBLE);
    }
    
}
