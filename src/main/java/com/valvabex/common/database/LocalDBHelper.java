/*
 * Shares one ORMLite SQLite helper across the process with a reference count. getHelper builds the
 * instance lazily, through the factory set by initFactory if there is one, and counts one user.
 * close counts one user down and only closes the database and drops the instance when the count
 * reaches zero, so each getHelper must be matched by exactly one close. The schema holds the
 * ImageCacheInfo table, which onCreate creates on first open and checkDB can create on demand.
 * dumpTableResults is a static helper that logs the contents of a table.
 */
package com.valvabex.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvabex.common.R;
import com.valvabex.common.entities.ImageCacheInfo;
import com.valvabex.common.interfaces.DBHelperFactory;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Read only when no helper exists yet; a factory installed after a helper was built takes
     * effect only after the count drops to zero and a new helper is made.
     */
    private static DBHelperFactory factory = null;
    private static LocalDBHelper helper;

    private static final String logTag = "DBHelper";
    /**
     * Number of getHelper calls not yet matched by close; for example, two getHelper calls then
     * one close leave 1 and the database stays open, and a second close reaches 0 and closes it.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    //Database schema version
    private static final int VERSION = 1;

    /**
     * Synchronized so the null check and creation happen once; the count rises on every call,
     * whether the helper is new or reused.
     */
    public static synchronized LocalDBHelper getHelper(Context context) {
        if (helper == null) {
            if (factory != null) { helper = factory.create(context); }
            else { helper = new LocalDBHelper(context); }
        }
        usageCounter.incrementAndGet();
        return helper;
    }

    /**
     * Call before the first getHelper for the factory to be used.
     */
    public static void initFactory(DBHelperFactory customFactory) {
        factory = customFactory;
    }

    /**
     * Lets subclasses, such as ones a factory creates, choose their own file name and schema
     * version; null means no cursor factory.
     */
    protected LocalDBHelper(Context c, String file, int version) {

        super(c, file, null, version);
    }

    /**
     * The default helper takes its file name from the base_local_db_filename string resource and
     * uses schema VERSION.
     */
    private LocalDBHelper(Context c) {

        //Database name stored as a configurable string
        super(c, c.getResources().getString(R.string.base_local_db_filename), null, VERSION);
    }

    @Override
    public void close() {
        // Only the last user closes the database. Clearing the field makes the next getHelper
        // build a fresh helper. Locked like getHelper, so no helper is handed out while it closes.
        synchronized (LocalDBHelper.class) {
            if (usageCounter.decrementAndGet() == 0) {
                super.close();
                helper = null;
            }
        }
    }

    /*
     * Creates any missing tables on an existing database
     */
    public void checkDB(ConnectionSource conn) {

        Log.i(logTag, "onCreate called");
        try {
            // createTableIfNotExists leaves an existing table as it is, so checkDB can run on
            // every open; a SQL failure is rethrown unchecked.
            TableUtils.createTableIfNotExists(conn, ImageCacheInfo.class);
        }
        catch (SQLException e) {
            Log.e(logTag, "Unable to create database: Error: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource conn) {

        Log.i(logTag, "onCreate called");
        try {
            // Runs when the database file is first created; a failure becomes a RuntimeException,
            // so opening fails instead of going on without the table.
            TableUtils.createTableIfNotExists(conn, ImageCacheInfo.class);
        }
        catch (SQLException e) {
            Log.e(logTag, "Unable to create database: Error: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource conn, int oldVerion, int newVersion) {

        // Only logs, so raising VERSION leaves existing tables and data unchanged.
        Log.i(logTag, "onCreate called");
    }

    /**
     * Logs the column names on one line and then one line per row, each value followed by five
     * spaces; a SQLException ends the dump with nothing logged about it.
     */
    public static void dumpTableResults(String table, Dao dao) {

        Log.i(" ", " ");
        Log.i("DUMP", "dumping " + table + " table");
        try {
            GenericRawResults<String[]> res = dao.queryRaw("SELECT * FROM " + table);
            StringBuffer sb = new StringBuffer(400);

            for (String column : res.getColumnNames()) {
                sb.append(column);
                sb.append("     ");
            }

            Log.i("DUMP", sb.toString());

            for (String[] row : res.getResults()) {
                StringBuffer sb1 = new StringBuffer(400);
                for (String field : row) {
                    sb1.append(field);
                    sb1.append("     ");
                }
                Log.i("DUMP", sb1.toString());
            }
        }
        catch (SQLException e) { }
    }
}
