/*
 * Draws one retailer row in the inbox: logo, name and item count. The layout is inflated into this
 * RelativeLayout once, and its child views are looked up a single time at construction. The
 * adapter calls update on recycled rows, so each call sets every field again.
 */
package org.valvabex.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvabex.common.entities.Retailer;

import org.valvabex.R;
import org.valvabex.utils.ValvabexImageRepo;

public class InboxItemView extends RelativeLayout {

	private ImageView logo;
	private TextView name;
	private TextView count;
	
	public InboxItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Passing this as the parent attaches the inflated layout directly to this view.
		LayoutInflater.from(context).inflate(R.layout.business_inbox_business_item, this);
		logo = (ImageView) findViewById(R.id.inbox_business_logo);
		name = (TextView) findViewById(R.id.inbox_business_name);
		count = (TextView) findViewById(R.id.inbox_item_count);
	}
	
	public void update(Retailer r, int newsCount, boolean unread) {
		Context c = getContext();
		// The logo is loaded by retailer id through ValvabexImageRepo into the existing ImageView.
		ValvabexImageRepo.loadLogo(c, r.retailer_id, logo);
		name.setText(r.name);
		// The count text uses one color when any item is unread and another when all are read.
		// Setting it on every update keeps a recycled row from keeping the previous retailer's
		// color.
		count.setTextColor(unread ? c.getResources().getColor(R.color.news_unread_items_color) : 
							c.getResources().getColor(R.color.news_no_unread_items_color));
		count.setText(Integer.toString(newsCount));
	}
}
