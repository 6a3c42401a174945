/*
 * Shows, inside a WebView, the page at a URL passed in the arguments under ContentUrl. Each resume
 * shows the host's progress dialog and starts loading, and the WebViewClient clears the dialog
 * when a page finishes.
 */
package com.valvabex.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvabex.common.R;

public class WebViewFragment extends ValvabexFragment {

    protected WebView wv;
	
	// argument key for the URL to display
	public static final String ContentUrl = "com.valvabex.common.webview.content";
	
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle instance)
    {
		View v = inflate.inflate(R.layout.web_display_fragment, container, false);
		
		wv = (WebView) v.findViewById(R.id.web_display_webview);
        wv.setWebViewClient(new WebViewClient(){
        	public void onPageFinished(WebView view, String url){
        		clearProgressDialog();
        	}
        });		
		
		return v;
	}
	
    public void onResume (){
    	super.onResume();

    	// Shown on every resume, including a return to a page already loaded; only onPageFinished
    	// clears it.
    	showProgressDialog("web_view");
    	
    	String url = getContentUrl();
        if (!TextUtils.isEmpty(url)){
        	wv.loadUrl(url);
        } else {
            // A null or empty URL shows a fixed text as HTML instead.
            wv.loadData("No content available", "text/html", "UTF-8");
        }
	
    }

    protected String getContentUrl(){
    	String ret = null;
    	if (getArguments() != null){
    		ret = getArguments().getString(ContentUrl);
    	}
    	return ret;
    }

    public String getScreenSubtitle(){
    	return null;
    }
}
