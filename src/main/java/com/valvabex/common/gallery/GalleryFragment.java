/*
 * Shows an image gallery for one retailer inside a pager fragment. newInstance packs the retailer
 * id and URL list into the arguments bundle, onCreate reads them back, and onCreateView installs a
 * GalleryAdapter over them. Because the fields are filled in onCreate, the adapter built later in
 * onCreateView always sees them.
 */
package com.valvabex.common.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvabex.common.fragment.ValvabexPagerFragment;

import java.util.ArrayList;

public class GalleryFragment extends ValvabexPagerFragment {
    
    public static final String UrlsTag = "com.valvabex.commmon.gallery.urls";
    /**
     * The two keys only need to differ from each other and be used for both writing and reading,
     * which the constants ensure.
     */
    public static final String RetailerIdTag = "com.loyaltre.common.gallery.retailerid";
    
    private int retailerId;
    
    private ArrayList<String> urls;
    
    public static GalleryFragment newInstance(int retailerId, ArrayList<String> imageUrls){
        GalleryFragment ret = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt(RetailerIdTag, retailerId);
        // The list is stored as a Serializable, which the cast in onCreate depends on.
        args.putSerializable(UrlsTag, imageUrls);
        ret.setArguments(args);
        return ret;
    }
    
    @Override
    public String getScreenSubtitle(){
        return null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was created through newInstance; a
        // directly constructed instance fails here.
        retailerId = getArguments().getInt(RetailerIdTag);
        urls       = (ArrayList<String>) getArguments().getSerializable(UrlsTag);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value returned by super is discarded; the inherited rootView field is what this
        // method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        // getParent() supplies the Context used to inflate each gallery page.
        setAdapter(new GalleryAdapter(getParent(), urls, retailerId));
        return rootView;
    }
}
