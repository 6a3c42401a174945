/*
 * Builds the rows of the business-info list ahead of time as BusinessInfoListItem views. The
 * constructor decides once whether a gallery row is needed, then creates the rows in a fixed
 * order: locations, about, the optional gallery, news with a count badge, user activity and
 * earn-points tasks. That gives five or six rows. Each row's view id is the id
 * BusinessInfoFragment switches on when a row is clicked.
 */
package org.valvabex.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvabex.common.entities.BusinessInfo;

import java.util.ArrayList;
import java.util.List;

import org.valvabex.R;

public class BusinessInfoAdapter extends BaseAdapter
{
	private List<BusinessInfo> items;
	private Context context;
	private String retailerName;
	private ArrayList<BusinessInfoListItem> listItems;
	/**
	 * Fixed at construction, so the row set never changes after that; new data needs a new
	 * adapter.
	 */
	private final boolean hasGallery;
	private int newsCount;
	
	public BusinessInfoAdapter(Context c, List<BusinessInfo> infoItems, String retailerName, int newsCount)
	{
		items = infoItems;
		context = c;
		this.retailerName = retailerName;
		this.newsCount = newsCount;
		// Must run before generateListItems, which reads it to decide whether to add the gallery
		// row.
		hasGallery = checkForGallery();
		generateListItems();		
	}
	
	private void generateListItems()
	{
		listItems = new ArrayList<BusinessInfoListItem>();
		BusinessInfoListItem item;
		
		item = new BusinessInfoListItem(context, R.id.business_info_locations_id);
		// The locations label is formatted with the number of BusinessInfo entries. For example,
		// three entries put 3 into the label.
		item.update(context.getString(R.string.business_info_locations_label, items.size()), null);
		listItems.add(item);
				
		item = new BusinessInfoListItem(context, R.id.business_info_about_id);
		item.update(context.getString(R.string.business_info_about_label, retailerName), null);
		listItems.add(item);
		
		if (hasGallery)
		{
			item = new BusinessInfoListItem(context, R.id.business_info_gallery_id);
			item.update(context.getString(R.string.business_info_gallery_label), null);
			listItems.add(item);			
		}		
		
		item = new BusinessInfoListItem(context, R.id.business_info_news_id);
		// Only the news row gets a badge value; the other rows pass null.
		item.update(context.getString(R.string.business_info_news_label), Integer.toString(newsCount));
		listItems.add(item);
		
		item = new BusinessInfoListItem(context, R.id.user_activity_id);
		item.update(context.getString(R.string.business_user_activity_label), null);
		listItems.add(item);
		
		item = new BusinessInfoListItem(context, R.id.earn_points_tasks_id);
		item.update(context.getString(R.string.business_earn_tasks_label), null);
		listItems.add(item);
	}
	
	private boolean checkForGallery()
	{
		boolean ret = false;
		if (items != null && 
				items.size() > 0)
		{
			BusinessInfo item = items.get(0);
			// Only the first entry is checked. It needs a non-null, non-empty image URL list; an
			// empty or null items list means no gallery.
			if (item.getImageUrls() != null &&
					item.getImageUrls().size() > 0)
			{
				ret = true;
			}
			else
				ret = false;
		}
		
		return ret;
	}

	@Override
	public int getCount()
	{
		return listItems != null ? listItems.size(): 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not a row object.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		// Gives the row's view id, or 0 for a position past the end.
		return (listItems != null && position < listItems.size()) ? listItems.get(position).getId(): 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored because every row is a separate, prebuilt view; the same view
		// object is returned each time for a given position.
		return listItems.get(position);
	}

}
