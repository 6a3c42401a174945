/*
 * Group row of the FAQ list, showing an entry's question and an expand indicator. Each update sets
 * the indicator image from getIndicatorResource in the base class.
 */
package com.valvabex.common.tutorial;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.TutorialQAItem;

public class FAQListItem extends ExpandableGroupAdapterBaseItem<TutorialQAItem>
{
	@ViewId(tag="R.id.faq_list_item_question_lbl")
	private TextView label;

	@ViewId(tag="R.id.faq_list_item_indicator")
	private ImageView indicator;

	public FAQListItem(Context context)
	{
		super(context, R.layout.faq_list_item);
	}

	@Override
	public void update(TutorialQAItem item)
	{
		label.setText(item.getQuestion());
		indicator.setImageResource(getIndicatorResource());
	}
}
