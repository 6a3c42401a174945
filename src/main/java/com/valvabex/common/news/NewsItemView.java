/*
 * Renders one news row from a NewsListAdapter.Data: the title, with a styled unread marker
 * appended when the item is unread, a short countdown to the item's expiry, and the body text only
 * when the row is expanded. The fields carry ViewId tags naming their layout ids.
 */
package com.valvabex.common.news;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.util.BaseUtils;
import com.valvabex.common.util.CustomTypefaceSpan;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class NewsItemView extends AdapterBaseItem<NewsListAdapter.Data> {

    @ViewId(tag = "R.id.news_item_content")
    protected TextView content;

    @ViewId(tag = "R.id.news_item_detail")
    protected TextView detail;

    @ViewId(tag = "R.id.news_item_icon")
    protected ImageView logo;

    @ViewId(tag = "R.id.news_expand_indicator")
    protected ImageView expand;

    @ViewId(tag = "R.id.news_item_title")
    protected TextView title;

    public NewsItemView(Context context) {
        super(context, R.layout.news_list_item);
    }

    /**
     * Formats the time from now until compareTime in the largest whole unit above zero. 90000
     * seconds gives 90000/86400 = 1, so "1d"; 7200 seconds gives 0 days and 2 hours, so "2h"; 1800
     * seconds gives "30m". A null time gives a zero difference and "0m". A past time gives a
     * negative difference that fails both checks and is shown as negative minutes.
     */
    private String getTimeDifference(final Date compareTime) {
        long diff = 0L;
        if (compareTime != null) {
            Date now = new Date(System.currentTimeMillis());
            diff = compareTime.getTime() - now.getTime();
        }
        long diffSec = TimeUnit.MILLISECONDS.toSeconds(diff);
        String detail;
        long days = (diffSec / 86400);
        if (days > 0) {
            detail = String.format("%dd", days);
        } else {
            if ((diffSec / 3600) > 0) {
                // hours
                detail = String.format("%dh", (diffSec / 3600));
            } else {
                // minutes
                detail = String.format("%dm", (diffSec / 60));
            }
        }
        return detail;
    }

    public void update(final NewsListAdapter.Data data) {

        if (data.news.isRead()) {
            title.setText(data.news.getTitle());
        } else {
            final Context context = getContext();
            // Index just past the space: for the title "Sale" (length 4) the marker starts at 5,
            // and only that one character gets the icon font and the title colour.
            int unreadIdx = data.news.getTitle().length() + 1;
            SpannableString unread = new SpannableString(data.news.getTitle() + " " + BaseUtils.getThemeString(context, R.attr.news_unread_indicator_text));
            CustomTypefaceSpan typeface = new CustomTypefaceSpan(context, BaseUtils.getThemeString(context, R.attr.icon_font));
            unread.setSpan(typeface, unreadIdx, unreadIdx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan color = new ForegroundColorSpan(BaseUtils.getThemeColor(context, R.attr.title_text_color));
            unread.setSpan(color, unreadIdx, unreadIdx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(unread);
        }
        detail.setText(getTimeDifference(data.news.expiresOn()));

        // Collapsed rows clear the body text as well as hiding it, and switch the indicator to the
        // expand icon.
        if (data.expanded) {
            expand.setImageResource(BaseUtils.getThemeResourceId(getContext(), R.attr.list_collapse_indicator_resource));
            content.setVisibility(View.VISIBLE);
            content.setText(data.news.getContent());
        } else {
            expand.setImageResource(BaseUtils.getThemeResourceId(getContext(), R.attr.list_expand_indicator_resource));
            content.setVisibility(View.GONE);
            content.setText("");
        }
        logo.setVisibility(View.GONE);
    }
}
