/*
 * Binds dashboard retailers to grid cells. For each position it pairs the list entry with the
 * Retailer stored under that entry's id in the supplied map, and a new DashboardItemView draws the
 * pair. The adapter only reads the map, so the map must already hold the retailers the grid shows.
 */
package org.valvabex.dashboard;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.entities.Retailer;

import java.util.List;
import java.util.Map;

import org.valvabex.entities.DashboardRetailer;

class DashboardAdapter extends AdapterBase<DashboardRetailer, DashboardAdapter.Data> {
    private static final String tag = "DashboardAdapter";
    private static final boolean debug = false;

    private Map<Integer, Retailer> retailers;

    public static class Data {
        public final DashboardRetailer dbr;
        public final Retailer r;

        public Data(DashboardRetailer dbr, Retailer r) {
            this.dbr = dbr;
            this.r = r;
        }
    }

    public DashboardAdapter(Context c, List<DashboardRetailer> items, Map<Integer, Retailer> retailers) {
        super(c, items);
        this.retailers = retailers;
    }

    @Override
    protected AdapterBaseItem<Data> newItemView() {
        return new DashboardItemView(c);
    }

    @Override
    protected Data getUpdateItem(int position) {
        DashboardRetailer dbr = items.get(position);
        // A retailer missing from the map gives a null r. DashboardItemView then uses 0 as the
        // retailer id when it loads the cell background.
        return data(dbr, retailers.get(dbr.getId()));
    }

    public static Data data(DashboardRetailer dbr, Retailer r) {
        return new Data(dbr, r);
    }
}
