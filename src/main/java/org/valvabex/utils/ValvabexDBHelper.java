/*
 * Supplies LocalDBHelper with this app's table setup. First creation, upgrade and the checkDB call
 * all go through one createTables, which adds each of the four ORMLite tables only if it is
 * absent. An upgrade therefore adds new tables and leaves existing ones exactly as they are.
 */
package org.valvabex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valvabex.common.database.LocalDBHelper;
import com.valvabex.common.entities.FeaturedNewsItem;
import com.valvabex.common.entities.ImageCacheInfo;
import com.valvabex.common.entities.NewsItem;
import com.valvabex.common.entities.Retailer;

import java.sql.SQLException;

/**
 * The app's local database: the image cache, the stored retailers and the news tables.
 */
public class ValvabexDBHelper extends LocalDBHelper {
	private static final String logTag = "ValvabexDBHelper";

	public ValvabexDBHelper(Context c, String file, int version) {
		super(c, file, version);
	}

	/**
	 * Creates only the tables that are missing, so it may run on every start.
	 */
	@Override
	public void checkDB(ConnectionSource conn) {
		createTables(conn);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
		createTables(conn);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conn, int oldVersion, int newVersion) {
		createTables(conn);
	}

	private void createTables(ConnectionSource conn) {
		try {
			TableUtils.createTableIfNotExists(conn, ImageCacheInfo.class);
			TableUtils.createTableIfNotExists(conn, Retailer.class);
			TableUtils.createTableIfNotExists(conn, NewsItem.class);
			TableUtils.createTableIfNotExists(conn, FeaturedNewsItem.class);
		}
		catch (SQLException e) {
			Log.e(logTag, "Unable to create database: Error: " + e);
			// The overridden hooks cannot throw SQLException, so the failure is rethrown unchecked
			// and stops whatever opened the database.
			throw new RuntimeException(e);
		}
	}
}
