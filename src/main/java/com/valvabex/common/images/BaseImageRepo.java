/*
 * Wraps the global Universal Image Loader and a local ORMLite table of ImageCacheInfo rows looked
 * up by URL. init must run before any load method, since each load uses ImageLoader.getInstance().
 * Every load attaches a CacheCheckListener carrying the retailer id, and that listener reads and
 * writes cache rows through getByUrl and saveCacheInfo. The Dao is created lazily and kept in a
 * static field shared by all callers.
 */
package com.valvabex.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.valvabex.common.R;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.entities.ImageCacheInfo;
import com.valvabex.common.util.BaseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Provides means of controlling/using data contained in the local valvabex database
 * for image caching. Contains methods aimed towards fetching, adding, clearing, and
 * dumping row information. Valvabex Classes handling images should make use of
 * methods in this class when working with lower level interfaces to the database.
 */
public class BaseImageRepo {

    private static final boolean debug = false;
    private static final String tag = "ValvaBexImageRepo";
    
    /**
     * Lock object used only while creating the shared Dao.
     */
    private static Object daoLock = new Object();
    /**
     * Stays null after a failed creation, so the next getDao call tries again.
     */
    private static Dao<ImageCacheInfo, Integer> cacheInfoDao = null;
    
    /**
     * Configures the process-wide loader once; the application context is used so the
     * configuration does not keep an Activity alive.
     */
    public static void init(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
        .defaultDisplayImageOptions(defaultOptions)
        .build();
        ImageLoader.getInstance().init(config);
    }
    
    public static void imageLoadLogo(Context context, String url, int retailerId, ImageView iv) {
        // Unlike the other loads, logos keep the loader's bitmap config from init rather than
        // setting one here, and only a stub image resolved from the theme is shown.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showStubImage(BaseUtils.getThemeResourceId(context, R.attr.default_logo_img_res))
        .build();

        ImageLoader.getInstance().displayImage(url, iv, options, new CacheCheckListener(retailerId, context));
    }
    
    public static void imageLoadBackground(Context context, String url, int retailerId, ImageView iv) {
        // Both the failure image and the loading stub come from theme attributes, so each theme
        // picks its own backgrounds.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnFail(BaseUtils.getThemeResourceId(context, R.attr.default_bg_img_res))
        .showStubImage(BaseUtils.getThemeResourceId(context, R.attr.loading_bg_img_res))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoader.getInstance().displayImage(url, iv, options, new CacheCheckListener(retailerId, context));
    }
    
    /**
     * This overload has no ImageView; the bitmap reaches the caller's listener through
     * CacheCheckListener, which forwards to it.
     */
    public static void imageLoadBackground(Context context, String url, int retailerId, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showStubImage(BaseUtils.getThemeResourceId(context, R.attr.default_bg_img_res))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoader.getInstance().loadImage(url, options, new CacheCheckListener(retailerId, context, listener));
    }
    
    /**
     * The stub is a fixed drawable, and the Context for cache tracking is taken from the
     * ImageView.
     */
    public static void loadGalleryIamge(ImageView iv, String url, int retailerId){
        
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showStubImage(R.drawable.grid_item_empty_bg)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        ImageLoader.getInstance().displayImage(url, iv, options, new CacheCheckListener(retailerId, iv.getContext()));
    }
    
    
    /**
     * Gets the Dao for ImageCacheInfo entities, requires a context passed
     * as its used to look up the class  it refers to
     * @return The ImageCacheInfoDao if the context passed is valid, returns
     * null on failure
     */
    private static Dao<ImageCacheInfo, Integer> getDao(Context context){
        // The null test is outside the lock; the lock only guards the creation call.
        if(cacheInfoDao == null){
            synchronized(daoLock){
                try{
                    // The application context is passed so the helper does not hold on to the
                    // caller's Context.
                    cacheInfoDao = LocalDBHelper.getHelper(context.getApplicationContext()).getDao(ImageCacheInfo.class);
                }
                catch(SQLException e){
                    // On failure the field is left null and null is returned to the caller.
                    Log.e(tag, "Exception creating image cache dao. Error: " + e, e);
                }
            }
        }
        return cacheInfoDao;
    }
    
    /**
     * Never returns null: it returns the first row whose url column matches or, when there is no
     * Dao, no row, or the query fails, a new unsaved ImageCacheInfo for that URL.
     */
    public static ImageCacheInfo getByUrl(Context context, String url){
        Dao<ImageCacheInfo, Integer> dao;
        ImageCacheInfo ret = null;
        
        try{
            dao = getDao(context);
            // The column name "url" must match the column ImageCacheInfo maps for its url field.
            List<ImageCacheInfo> items = dao != null ? dao.queryForEq("url", url) : null;
            if(items != null && items.size() > 0){
                ret = items.get(0);
            }
        }
        catch(SQLException e){
            Log.e("LOG_TAG", "exception getting cache info. Error: " + e);
        }
        
        if(ret == null){
            ret = new ImageCacheInfo();
            ret.url = url;
            // Both dates set to the epoch (Date(0)) mark an entry that has never been checked or
            // modified.
            ret.lastChecked  = new Date(0);
            ret.lastModified = new Date(0);
        }
        
        return ret;
    }
    
    /**
     * createOrUpdate inserts the row or updates the existing one with the same id; false is
     * returned only when an SQLException is caught.
     */
    public static boolean saveCacheInfo(Context context, ImageCacheInfo info){
        Dao<ImageCacheInfo, Integer> dao;
        boolean ret = true;
                
        try{
            dao = getDao(context);
            dao.createOrUpdate(info);
        }
        catch(SQLException e){
            Log.e("LOG_TAG", "exception saving cache info. Error: " + e);
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Writes out the imageCache table to debug Log for content validation
     */
    public static void dumpDbCache(Context context){
        Dao<ImageCacheInfo, Integer> dao;
        // The table name is read from ImageCacheInfo's DatabaseTable annotation, so it follows the
        // entity's mapping.
        DatabaseTable table = ImageCacheInfo.class.getAnnotation(DatabaseTable.class);
        
        dao = getDao(context);
        LocalDBHelper.dumpTableResults(table.tableName(), dao);
    }

    /**
     * Clears out the imageCache table, returns true when sucessful and false on failure
     * @return true on sucess, false otherwise
     */
    public static boolean clearDbCache(Context context){
        boolean ret = true;
        
        try{
            // clearTable deletes all rows but keeps the table, so later saves still work.
            TableUtils.clearTable(LocalDBHelper.getHelper(context.getApplicationContext()).getConnectionSource(), ImageCacheInfo.class);
        }
        catch(SQLException se){
            Log.e(tag, "Exception getting dao class for user profile. Error: " + se.toString());
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Empties the loader's memory and disk caches only; the database rows are left in place.
     */
    public static void clearImageCache(){
        ImageLoader.getInstance().getMemoryCache().clear();
        ImageLoader.getInstance().getDiscCache().clear();
    } 
}
