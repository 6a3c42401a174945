/*
 * Screen fragment holding a ViewPager with a CirclePageIndicator from a shared layout.
 * onCreateView inflates both and makes this fragment the indicator's page-change listener.
 * Subclasses supply pages through setAdapter and override the empty page callbacks as needed.
 */
package com.valvabex.common.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvabex.common.R;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class ValvabexPagerFragment extends ValvabexFragment implements ViewPager.OnPageChangeListener {

    private static final String tag = "LTPagerFrag";
    private static final boolean debug = false;

    protected ViewPager pager;
    protected CirclePageIndicator indicator;
    
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
    	rootView = inflate.inflate(R.layout.generic_pager_fragment, container, false);
    	
    	pager = (ViewPager)rootView.findViewById(R.id.pager_fragment_viewpager);
    	indicator = (CirclePageIndicator)rootView.findViewById(R.id.pager_fragment_indicator);
    	// The listener is set on the indicator, not on the pager; the indicator is bound to the
    	// pager later, in setAdapter.
    	indicator.setOnPageChangeListener(this);
    	return rootView;
    } 
    
    public void onPageSelected(int position) {
    	
    }
    
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	
    }
    
    public void onPageScrollStateChanged(int state) {
    	
    }	
    
    public void setAdapter(PagerAdapter adapter){
    	// The adapter is set before setViewPager, which requires the pager to already have an
    	// adapter; both calls need onCreateView to have run.
    	pager.setAdapter(adapter);
    	indicator.setViewPager(pager);
    }
    
    
    
	
}
