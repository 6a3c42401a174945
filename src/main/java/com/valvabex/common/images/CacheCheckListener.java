/*
 * Listens to image loads to record and revalidate cached images. onLoadingStarted records whether
 * the URL was already in the memory or disk cache. onLoadingComplete then branches on that flag: a
 * fresh download stamps both dates with the current time and saves the record, while a cached
 * image due for a check triggers an asynchronous ImageCacheCheck call. If that call reports the
 * image needs an update, the image is evicted from both caches and displayed again. The cached
 * flag links the two callbacks, so each load needs its own instance.
 */
package com.valvabex.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.valvabex.common.entities.ImageCacheInfo;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.ImageCacheCheck;
import com.valvabex.common.webapi.MobileApiTask;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CacheCheckListener extends SimpleImageLoadingListener {
    
    private static final String tag = "CacheCheckListener";
    private static final boolean debug = false;

    private int retailerId;
    private Context  context;
    
    /**
     * Receives only the start and completion callbacks; failure and cancellation use the inherited
     * no-op handlers and are not forwarded.
     */
    private ImageLoadingListener proxied = null;
    /**
     * Set in onLoadingStarted and read in onLoadingComplete.
     */
    private boolean cached;
    
    public CacheCheckListener(int retailerId, Context context){
        this.retailerId = retailerId;
        this.context    = context;
    }
    
    public CacheCheckListener(int retailerId, Context context, ImageLoadingListener listener){
        this(retailerId, context);
        proxied = listener;
    }
    
    @Override
    public void onLoadingStarted(String url, View view){
        
        if(proxied != null){
            proxied.onLoadingStarted(url, view);
        }
        // Searches all memory cache keys for the URI, so an entry stored under any key variant
        // counts as cached.
        List<String> memCache = MemoryCacheUtil.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        cached      = !memCache.isEmpty();
        
        if(!cached){
            // The disk cache is checked only when memory had no entry; the returned File is still
            // tested for existence.
            File discCache = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
            if(discCache != null){
                cached = discCache.exists();
            }
        }   
    } 
    
    @Override
    public void onLoadingComplete (final String imageUri, final View view, Bitmap loadedImage){
    
        if(proxied != null){
            proxied.onLoadingComplete(imageUri, view, loadedImage);
        }
        ImageCacheInfo check = BaseImageRepo.getByUrl(context, imageUri);
        
        // A retailer id is filled in only when the record has none, so the first retailer recorded
        // for a URL is kept.
        if(check.retailerId == 0){
            check.retailerId = retailerId;
        }
        
        if(cached){
            if(check.needsChecked()){
                
                AsyncClient<ImageCacheInfo> client = new AsyncClient<ImageCacheInfo>(){
                    
                    @Override
                    public void done(ImageCacheInfo info){
                        // lastChecked is stamped and saved on every successful check, whether or
                        // not an update follows.
                        info.lastChecked = new Date(System.currentTimeMillis());
                        BaseImageRepo.saveCacheInfo(context, info);
                        
                        if(info.needsUpdate()){
                            
                            MemoryCacheUtil.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                            DiscCacheUtil.removeFromCache(imageUri, ImageLoader.getInstance().getDiscCache());
                            // The reload uses plain caching options and a new listener; because
                            // the image was just evicted, that listener sees a fresh download and
                            // resets both dates.
                            ImageLoader.getInstance().displayImage(imageUri, (ImageView)view, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build(),
                                    new CacheCheckListener(retailerId, context));
                        }  
                    }
                    
                    // Errors are ignored and lastChecked is not updated, so the check runs again
                    // on a later load.
                    @Override
                    public void apiError(ApiError error) {}

                    @Override
                    public void authFailed(ApiError info) {}

                    @Override
                    public void progress(String msg) {}

                    @Override
                    public void sysError(Exception e) {}          
                };
                ApiAsyncTask task = new ApiAsyncTask(client);
                MobileApiTask[] params = { new ImageCacheCheck(check)};
                // The ImageCacheCheck request runs on the API task off the calling thread; done is
                // called with its result.
                AsyncTaskInstrumentation.execute(task, params) ;
            }
        }
        else {
            // A fresh download sets both dates to the current time, so later loads treat it as
            // recently checked.
            check.lastChecked = new Date(System.currentTimeMillis());
            check.lastModified = new Date(System.currentTimeMillis());
            BaseImageRepo.saveCacheInfo(context, check);
        }
    }
}
