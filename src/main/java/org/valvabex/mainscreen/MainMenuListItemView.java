/*
 * Renders one main-menu entry by inflating a fixed row layout into this RelativeLayout and filling
 * it from a MainMenuItem. Every constructor runs init, which inflates the layout and caches the
 * child views. setItem then calls the item's own init with this view's context and redraws through
 * update, so setItem must follow construction before the row shows any content.
 */
package org.valvabex.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.valvabex.R;

public class MainMenuListItemView extends RelativeLayout {
	private TextView title;
	private TextView desc;
	private TextView count;
	private View badge;
	private View separator;
	private ImageView icon;
	private MainMenuItem item;
	
	public MainMenuListItemView(Context context) {
		super(context);
		init(context);
	}

	public MainMenuListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MainMenuListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context c)
	{
		// Inflates with this as the root and attaches the result, so the children found below sit
		// inside this view.
		LayoutInflater.from(c).inflate(R.layout.main_menu_list_item, this);
		
		title = (TextView)findViewById(R.id.main_menu_item_title);
		desc = (TextView)findViewById(R.id.main_menu_item_desc);
		count = (TextView)findViewById(R.id.main_menu_item_count);
		badge = findViewById(R.id.main_menu_item_badge);
		separator = findViewById(R.id.main_menu_item_separator);
		icon = (ImageView)findViewById(R.id.main_menu_item_icon);
	}

	public void setItem(MainMenuItem item) {
		this.item = item;
		this.item.init(this.getContext());
		update();
	}

	private void update() 
	{
		// Set first as the default; a positive count further down replaces it with the red
		// background.
		this.setBackgroundResource(item.itemBackground);
		
		// Each branch sets the visibility of every child, so calling setItem again with a
		// different item leaves nothing showing from the one before.
		if (item.separator) {
			title.setVisibility(View.GONE);
			desc.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			badge.setVisibility(View.GONE);
			count.setVisibility(View.GONE);
			separator.setVisibility(View.VISIBLE);
		}
		else
		{
			separator.setVisibility(View.GONE);
			title.setText(item.title);
			title.setVisibility(View.VISIBLE);
			desc.setText(item.description);
			desc.setVisibility(View.GONE);
			
			// With no image resource the view is hidden rather than loaded.
			if (item.itemImage != MainMenuItem.NoImage) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(item.itemImage);
			}
			else
			{
				icon.setVisibility(View.GONE);
			}
			
			// The badge needs both the flag and a positive count: itemCount 3 shows "3" on red,
			// while 0 or a negative value hides badge and count and keeps itemBackground.
			if (item.hasCount && item.itemCount > 0) {
				this.setBackgroundResource(R.drawable.red_list_bg);
				badge.setVisibility(View.VISIBLE);
				count.setVisibility(View.VISIBLE);
				count.setText("" + item.itemCount);
			}
			else
			{
				badge.setVisibility(View.GONE);
				count.setVisibility(View.GONE);	
			}
		}
	}
}
