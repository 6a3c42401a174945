/*
 * Feeds a grid with one item per dashboard retailer, pairing each with the Retailer found under
 * the same id in the map given at construction. The pair is built fresh for every update and
 * handed to a new ShareAndEarnProgramItemView.
 */
package org.valvabex.share;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.entities.Retailer;

import java.util.List;
import java.util.Map;

import org.valvabex.entities.DashboardRetailer;

class ShareAndEarnProgramAdapter extends AdapterBase<DashboardRetailer, ShareAndEarnProgramAdapter.Data> {
	private Map<Integer, Retailer> retailerIdMap;
	
	public ShareAndEarnProgramAdapter(Context context, List<DashboardRetailer> data, Map<Integer, Retailer> retailerIdMap) {
		super(context, data);
		
		this.retailerIdMap = retailerIdMap;
	}
	
	@Override
	protected AdapterBaseItem<Data> newItemView() {
		return new ShareAndEarnProgramItemView(c);
	}

	@Override
	protected Data getUpdateItem(int position) {
		DashboardRetailer dbr = (DashboardRetailer) getItem(position);
		// If the map has no entry for the id, the pair carries a null Retailer, which the item
		// view turns into retailer id 0.
		return data(retailerIdMap.get(dbr.getId()), dbr);
	}
	
	public static Data data(Retailer r, DashboardRetailer dbr) {
		return new Data(r, dbr);
	}
	
	/**
	 * Fixed pair of the two objects one grid cell needs.
	 */
	public static class Data {
		public final Retailer r;
		public final DashboardRetailer dbr;

		public Data(Retailer r, DashboardRetailer dbr) {
			this.r = r;
			this.dbr = dbr;
		}
	}
}
