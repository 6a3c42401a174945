/*
 * A list row view for the business-info menu that inflates its own layout and shows a title with
 * an optional badge. The id passed to the constructor becomes the view id, which list click
 * handling uses to tell rows apart.
 */
package org.valvabex.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.valvabex.R;

public class BusinessInfoListItem extends RelativeLayout
{
	// views
	private TextView title, badgeText;
	private View badge;
	// data
	private int id;

	public BusinessInfoListItem(Context context, int id)
	{
		super(context);
		init(context);
		// This is the id that BusinessInfoFragment switches on when the row is clicked.
		this.setId(id);
	}
	
	private void init(Context context)
	{
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.business_info_list_item, this);
        title = (TextView)findViewById(R.id.business_info_list_item_lbl);
        badgeText = (TextView)findViewById(R.id.business_info_list_item_badge);
	}
	
	public void update(String titleText, String badgeValue)
	{
		title.setText(titleText);
		
		// A null badgeValue just clears the badge text.
		if (badgeText != null)
			badgeText.setText(badgeValue);				
	}

}
