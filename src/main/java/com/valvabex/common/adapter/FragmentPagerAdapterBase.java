/*
 * Pager adapter that builds one fragment of a fixed class per item, creating it by reflection
 * through its no-argument constructor. Each fragment receives its item, its index and the total
 * count as arguments under the public keys below. The fragment can read them back from
 * getArguments.
 */
package com.valvabex.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.List;

public abstract class FragmentPagerAdapterBase<T> extends FragmentPagerAdapter{
	private static final String tag = "FPABase";
	private static final boolean debug = false;

	public static final String DataTag = "com.valvabex.common.fragadapter.data";
	public static final String IndexTag = "com.valvabex.common.fragadapter.index";
	public static final String CountTag = "com.valvabex.common.fragadapter.count";

	private List<? extends Serializable> items;
	private Class fragmentClass;
	
	public FragmentPagerAdapterBase(FragmentManager fm, List<? extends Serializable> items, Class fragmentClass) {
		super(fm);
		this.items = items;
		this.fragmentClass = fragmentClass;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment ret = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor. Failures are logged
			// locally and reported to Crashlytics.
			ret = (Fragment)this.fragmentClass.newInstance();
		} catch (InstantiationException e) {
			Log.e(tag, "Exception creating new instance of " + this.fragmentClass.getName() + " Error: " + e, e);
			Crashlytics.logException(e);
		} catch (IllegalAccessException e) {
			Log.e(tag, "Exception creating new instance of " + this.fragmentClass.getName() + " Error: " + e, e);
			Crashlytics.logException(e);
		}
		Bundle b = new Bundle();
		b.putSerializable(DataTag, this.items.get(position));
		b.putInt(IndexTag, position);
		// For example, the second of four items gets index 1 and count 4.
		b.putInt(CountTag, getCount());
		ret.setArguments(b);
		
		return ret;
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}
	
}
