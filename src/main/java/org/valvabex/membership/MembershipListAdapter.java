/*
 * Adapts a list of membership settings to MembershipListItem rows, looking up each row's Retailer
 * by retailer id in the supplied map.
 */
package org.valvabex.membership;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.RetailerMembershipSettings;

import java.util.List;
import java.util.Map;

public class MembershipListAdapter extends BaseAdapter {
	private Context c;
	private List<RetailerMembershipSettings> items;
	private Map<Integer,Retailer> retailerIdMap;
	
	public MembershipListAdapter(Context c,
								 List<RetailerMembershipSettings> items,
								Map<Integer,Retailer> retailerIdMap) {
		super();
		this.c = c;
		this.items = items;
		this.retailerIdMap = retailerIdMap;
	}

	@Override
	public int getCount() {
		// A null list behaves as empty, and getItemId returns -1 in that case.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return items != null ? items.get(position).getRetailerId() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MembershipListItem listItem;
		
		// Reuses the recycled row when given one, which assumes every row this adapter makes is a
		// MembershipListItem.
		if (convertView == null) {
			listItem = new MembershipListItem(this.c);
			convertView = listItem;
		}
		else {
			listItem = (MembershipListItem)convertView;
		}
		
		RetailerMembershipSettings item = this.items.get(position);
		// The map may have no entry for the id; the row then gets null and falls back to the
		// settings' own name and id.
		listItem.update(retailerIdMap.get(item.getRetailerId()), item);

		return convertView;
	}

}
