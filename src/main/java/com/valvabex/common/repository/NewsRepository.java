/*
 * Caches news and featured news items in two local ORMLite tables and fills them from the news web
 * API. refreshNews runs the API call asynchronously. When it completes, expired rows are deleted,
 * the access time is recorded, and each item whose ltId is not yet stored is inserted. The public
 * query, expiry, read-marking, delete and clear methods catch exceptions, log them and report them
 * to Crashlytics instead of throwing, so callers see null or a plain true rather than an error.
 * get builds a new instance on every call, each looking up its DAOs through LocalDBHelper.
 */
package com.valvabex.common.repository;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.entities.FeaturedNewsItem;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.NewsItemBase;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.interfaces.AsyncClient;
import com.valvabex.common.webapi.ApiAsyncTask;
import com.valvabex.common.webapi.ApiError;
import com.valvabex.common.webapi.NewsApi;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRepository {
    private static final String tag = "NewsRepo";
    private static final boolean debug = false;
    
    /**
     * Column name shared by the retailer query and the retailer delete.
     */
    private static final String RetailerId = "retailerId";
    private Context context;
    private LocalDBHelper helper;
    private Dao<NewsItem, Integer> newsDao;
    private Dao<FeaturedNewsItem, Integer> featuredDao;

    public static NewsRepository get(Context context) {
        return new NewsRepository(context);
    }

    private NewsRepository(Context context) {
        this.context = context;
        try {
            this.helper = LocalDBHelper.getHelper(this.context);
            this.newsDao = helper.getDao(NewsItem.class);
            this.featuredDao = helper.getDao(FeaturedNewsItem.class);
        } catch (Exception e) {
            String err = "Exception getting dao class for news items. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns every stored news row, or null if the query throws.
     */
    public List<NewsItem> getNewsFeed() {
        List<NewsItem> ret = null;
        try {
            ret = newsDao.queryForAll();
        } catch (Exception e) {
            String err = "Exception in get news feed. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
        return ret;
    }

    /**
     * Runs one query per retailer, keyed by the Retailer object. A failed query maps that retailer
     * to null, and a null list gives an empty map.
     */
    public Map<Retailer, List<NewsItem>> getBusinessInboxes(List<Retailer> retailers) {
        Map<Retailer, List<NewsItem>> ret = new HashMap<Retailer, List<NewsItem>>();

        if (retailers != null) {
            for (Retailer r: retailers) {
                List<NewsItem> news = getRetailerNews(r.retailer_id);
                ret.put(r, news);
            }
        }

        return ret;
    }

    public List<FeaturedNewsItem> getFeaturedNews() {
        List<FeaturedNewsItem> ret = null;
        try {
            ret = featuredDao.queryForAll();
        } catch (Exception e) {
            String err = "Exception featured news list. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
        return ret;
    }

    /**
     * Matches rows whose retailerId column equals the given id; null on failure.
     */
    public List<NewsItem> getRetailerNews(int retailerId) {
        List<NewsItem> ret = null;
        try {
            ret = newsDao.queryForEq(RetailerId, retailerId);
        } catch (Exception e) {
            String err = "Exception retailer news list. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
        return ret;
    }

    /**
     * Deletes rows from both tables whose expireDate is strictly before d. The two deletes are
     * separate, so a failure in the second leaves the first in effect; the result is true in every
     * case.
     */
    public boolean expireNewsItems(Date d) {

        try {
            DeleteBuilder<NewsItem, Integer> del = newsDao.deleteBuilder();
            del.where().lt("expireDate", d);
            del.delete();

            DeleteBuilder<FeaturedNewsItem, Integer> delFeatured = featuredDao.deleteBuilder();
            delFeatured.where().lt("expireDate", d);
            delFeatured.delete();
        } catch (Exception e) {
            String err = "Exception in expire news items. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }

        return true;
    }

    /**
     * The in-memory flag is set before the write, so the object reads as read even if the update
     * fails. FeaturedNewsItem is tested first, so an object of both types goes to the featured
     * table. Other NewsItemBase types are only flagged, not saved.
     */
    public void markAsRead(NewsItemBase item) {
        item.setRead(true);
        try {
            if (item instanceof FeaturedNewsItem) {
                featuredDao.update((FeaturedNewsItem)item);
            } else if (item instanceof NewsItem) {
                newsDao.update((NewsItem)item);
            }
        } catch (Exception e) {
            String err = "Exception in markAsRead. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Counts rows whose ltId equals newsId instead of loading them. Only SQLException is caught
     * here, and a failed count returns false, so the item is then offered to createIfNotExists.
     */
    private boolean newsRecordExists (Dao dao, int newsId) {
        boolean ret = false;

        try {
            QueryBuilder query = dao.queryBuilder();
            query.setCountOf(true).where().eq("ltId", newsId);

            if (dao.countOf(query.prepare()) != 0) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (SQLException e) {
            String err = "Exception in newsRecordExists. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }

        return ret;
    }

    /**
     * Returns true as soon as the task starts, before any data arrives. Only done acts; progress
     * and every error callback are ignored, so a failed request leaves the tables and the last
     * access time unchanged.
     */
    public boolean refreshNews(Date lastNewsRequest) {
        ApiAsyncTask task = new ApiAsyncTask(new AsyncClient<List<NewsItemBase>>() {
            @Override
            public void done(List<NewsItemBase> items) {

                // Expiry runs before the inserts, so incoming items are inserted whatever their
                // expireDate and are removed only by a later expiry.
                expireNewsItems(new Date(System.currentTimeMillis()));

                //Set the last time we got news to now!
                BaseAppSettingsRepository.get().setLastNewsAccess(new Date(System.currentTimeMillis()));

                for (NewsItemBase item: items) {
                    // Each item has its own try, so one failing insert is logged and the rest
                    // still go in.
                    try {
                        // Fills the expireDate column that expiry deletes by.
                        item.expiresOn();
                        if (item instanceof FeaturedNewsItem) {
                            if (!newsRecordExists(featuredDao, item.getNewsId())) {
                                featuredDao.createIfNotExists((FeaturedNewsItem)item);
                            }
                        } else if (item instanceof NewsItem) {
                            if (!newsRecordExists(newsDao, item.getNewsId())) {
                                newsDao.createIfNotExists((NewsItem)item);
                            }
                        }
                    } catch (Exception e) {
                        String err = "Exception in refresh news items. Error: " + e;
                        //Always log db errors.
                        Log.e(tag, err, e);
                        Crashlytics.logException(e);
                    }
                }
            }

            @Override
            public void progress(String p) {}

            @Override
            public void apiError(ApiError error) {}

            @Override
            public void sysError(Exception e) {}

            @Override
            public void authFailed(ApiError error) {}
        });

        task.execute(new NewsApi(lastNewsRequest));

        return true;
    }

    /**
     * Empties both tables without dropping them; returns true even when clearing fails.
     */
    public boolean clear() {
        boolean ret = true;
        try {
            TableUtils.clearTable(helper.getConnectionSource(), NewsItem.class);
            TableUtils.clearTable(helper.getConnectionSource(), FeaturedNewsItem.class);
        } catch (Exception e) {
            String err = "Exception in clear news items. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
        return ret;
    }

    public void dump() {
        // Table names come from each entity's DatabaseTable annotation; exceptions here are not
        // caught.
        DatabaseTable table = NewsItem.class.getAnnotation(DatabaseTable.class);
        LocalDBHelper.dumpTableResults(table.tableName(), newsDao);
        DatabaseTable featuredTable = FeaturedNewsItem.class.getAnnotation(DatabaseTable.class);
        LocalDBHelper.dumpTableResults(featuredTable.tableName(), featuredDao);
    }

    /**
     * Removes the given retailer's rows from both tables by the retailerId column, as two separate
     * statements.
     */
    public void deleteRetailerNews(int id) {
        try {
            DeleteBuilder<NewsItem, Integer> del = newsDao.deleteBuilder();
            del.where().eq(RetailerId, id);
            del.delete();

            DeleteBuilder<FeaturedNewsItem, Integer> delF = featuredDao.deleteBuilder();
            delF.where().eq(RetailerId, id);
            delF.delete();
        } catch (Exception e) {
            String err = "Exception retailer news list. Error: " + e;
            //Always log db errors.
            Log.e(tag, err, e);
            Crashlytics.logException(e);
        }
    }
}
