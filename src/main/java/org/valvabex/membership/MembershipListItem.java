/*
 * Shows one membership row: a name and a logo loaded through ValvabexImageRepo by retailer id.
 */
package org.valvabex.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvabex.common.entities.Retailer;
import com.valvabex.common.entities.RetailerMembershipSettings;

import org.valvabex.R;
import org.valvabex.utils.ValvabexImageRepo;

public class MembershipListItem extends RelativeLayout {
	private TextView desc;
	private ImageView logo;

	public MembershipListItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context)
	{
		// Inflated into this view, so the row is this RelativeLayout with the layout's children
		// inside.
		LayoutInflater.from(context).inflate(R.layout.membership_list_item, this);
		desc = (TextView)findViewById(R.id.membership_list_name);
		logo = (ImageView)findViewById(R.id.membership_list_icon);
	}

	public void update(Retailer r, RetailerMembershipSettings item) {
		// Prefers the Retailer found in the id map; when it is null, the name and id stored in the
		// membership settings are used instead.
		if (r != null) {
			desc.setText(r.getName());
			ValvabexImageRepo.loadLogo(getContext(), r.retailer_id, logo);
		}
		else {
			desc.setText(item.getRetailerName());
			ValvabexImageRepo.loadLogo(getContext(), item.getRetailerId(), logo);
		}
	}
}
