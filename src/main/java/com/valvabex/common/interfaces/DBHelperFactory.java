/*
 * Supplies a local database's version and file name, and builds its helper from a Context.
 */
package com.valvabex.common.interfaces;

import android.content.Context;

import com.valvabex.common.database.LocalDBHelper;

public interface DBHelperFactory {

    public int getVersion();

    public String getFileName();

    public LocalDBHelper create(Context c);
}
