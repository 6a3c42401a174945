/*
 * Draws one news feed row: retailer name, title, time detail, expand arrow and body text. update
 * is called again for each recycled row, so every branch sets the views it uses. Unread items get
 * a themed indicator after the title, styled with the theme's icon font and title color. The
 * expanded flag chooses the arrow image and whether the body is shown.
 */
package org.valvabex.news;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomTypefaceSpan;

import org.valvabex.R;
import org.valvabex.utils.Utils;

/**
 * The layout and each field's view id come from these annotations, which the AdapterBaseItem base
 * uses.
 */
@ViewLayoutId(Id = R.layout.news_feed_item)
public class NewsFeedItemView extends AdapterBaseItem<NewsFeedAdapter.Data> {
	
	@ViewId(id = R.id.news_item_icon)
	protected ImageView logo;
	
	@ViewId(id = R.id.news_retailer_name_lbl)
	protected TextView retailer;
	
	@ViewId(id = R.id.news_item_title)
	protected TextView title;
	
	@ViewId(id = R.id.news_item_detail)
	protected TextView detail;
	
	@ViewId(id = R.id.news_item_content)
	protected TextView content;
	
	@ViewId(id = R.id.news_expand_indicator)
	protected ImageView expand;
	
	public NewsFeedItemView(Context context) {
		super(context);
	}

	@Override
	public void update(NewsFeedAdapter.Data data) {
		retailer.setText(data.retailerName);
		// Read items show the plain title, which also removes any spans left from an earlier
		// unread item in this recycled view.
		if (data.item.isRead()) {
			title.setText(data.item.getTitle());	
		} else {
			Context c = getContext();
			// The indicator starts one character after the title, past the joining space. For the
			// title "Sale", indicatorStart is 5 and the span covers index 5 to 6.
			int indicatorStart = data.item.getTitle().length() + 1;
			SpannableString titleString = new SpannableString(data.item.getTitle() + " " + 
																BaseUtils.getThemeString(c, R.attr.news_unread_indicator_text));
			// Both spans cover only one character, so only the first character of the indicator
			// text gets the icon font and color.
			titleString.setSpan(
					new CustomTypefaceSpan(c, BaseUtils.getThemeString(c, R.attr.icon_font)), 
					indicatorStart, indicatorStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleString.setSpan(
					new ForegroundColorSpan(BaseUtils.getThemeColor(c, R.attr.title_text_color)), 
					indicatorStart, indicatorStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setText(titleString);
		}
		// The detail line shows the time difference to the item's expiry date.
		detail.setText(Utils.getTimeDifference(data.item.expiresOn()));
		if (data.expanded) {
			expand.setImageResource(BaseUtils.getThemeResourceId(getContext(), R.attr.list_collapse_indicator_resource));
			content.setVisibility(View.VISIBLE);
			content.setText(data.item.getContent());
		} else {
			expand.setImageResource(BaseUtils.getThemeResourceId(getContext(), R.attr.list_expand_indicator_resource));
			content.setVisibility(View.GONE);
			// Clearing the text when collapsed keeps a recycled row from holding the previous
			// item's body.
			content.setText("");
		}
		// The logo is hidden on every update, whatever the item.
		logo.setVisibility(View.GONE);
	}

}
