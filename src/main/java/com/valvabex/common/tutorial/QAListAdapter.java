/*
 * Expandable adapter over FAQ entries where every type parameter is TutorialQAItem, so each entry
 * is its own group and child data. It creates FAQListItem views for groups and FAQChildItem views
 * for children, and gives the child views the actions receiver for link taps.
 */
package com.valvabex.common.tutorial;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ExpandAdapterBase;
import com.valvabex.common.adapter.ExpandableGroupAdapterBaseItem;
import com.valvabex.common.entities.TutorialQAItem;

import java.util.List;

public class QAListAdapter extends ExpandAdapterBase<TutorialQAItem, TutorialQAItem, TutorialQAItem, TutorialQAItem>
{
	private FAQItemActions actions;

	public QAListAdapter(Context c, List<TutorialQAItem> groupItems, FAQItemActions actions)
	{
		super(c, groupItems);
		
		this.actions = actions;
	}

	@Override
	protected ExpandableGroupAdapterBaseItem<TutorialQAItem> newGroupItemView()
	{
		return new FAQListItem(c);
	}

	@Override
	protected AdapterBaseItem<TutorialQAItem> newChildItemView()
	{
		return new FAQChildItem(c, actions);
	}
}
