/*
 * Pages a ViewPager through a list of image URLs, one page per URL. Each page inflates the gallery
 * page layout and hands its ImageView to BaseImageRepo.loadGalleryIamge together with the retailer
 * id, so the load is tracked in the image cache records. The adapter asks for every page to be
 * rebuilt whenever a data change is reported.
 */
package com.valvabex.common.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvabex.common.R;
import com.valvabex.common.images.BaseImageRepo;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    
    private Context context;
    
    private List<String> imageUrls;
    
    private int retailerId;
    
    public GalleryAdapter(Context context, List<String> imageUrls, int retailerId){
        this.context   = context;
        this.imageUrls = imageUrls;
        this.retailerId = retailerId;
    }
    
    @Override
    public int getCount() {
        // A null list is treated as zero pages, so the pager never asks to instantiate an item.
        return imageUrls != null ? imageUrls.size() : 0;
    }
    
    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so changed URLs are shown instead of stale pages.
        return PagerAdapter.POSITION_NONE;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so the match is a
        // direct comparison.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        View imageLayout = null;
        // With a null or empty list nothing is inflated or added and null is returned; getCount is
        // 0 in that case, so this path is not reached through normal paging.
        if(imageUrls != null && imageUrls.size() > 0){
            imageLayout = LayoutInflater.from(context).inflate(R.layout.gallery_page, pager, false);
            ImageView iv = (ImageView)imageLayout.findViewById(R.id.business_info_gallery_image);
            // The retailer id travels with the load so CacheCheckListener can store it on the
            // URL's cache record.
            BaseImageRepo.loadGalleryIamge(iv, imageUrls.get(position), this.retailerId);
            ((ViewPager)pager).addView(imageLayout, 0);
        }
        return imageLayout;
    }
}
