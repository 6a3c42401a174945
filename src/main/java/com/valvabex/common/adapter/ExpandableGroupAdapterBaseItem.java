/*
 * Group row view that also tracks whether its group is expanded and picks the matching indicator
 * attribute from the theme.
 */
package com.valvabex.common.adapter;

import android.content.Context;

import com.valvabex.common.R;
import com.valvabex.common.util.BaseUtils;

public abstract class ExpandableGroupAdapterBaseItem<T> extends AdapterBaseItem<T> {
	protected boolean isExpanded;
	public ExpandableGroupAdapterBaseItem(Context context) {
		super(context);
	}
	
	public ExpandableGroupAdapterBaseItem(Context context, int layoutId) {
		super(context, layoutId);
	}

	public void update(T t, boolean isExpanded) {
		// This is set before update(t) so the subclass's update can already read isExpanded and
		// getIndicatorResource.
		this.isExpanded = isExpanded;
		update(t);
	}

	protected int getIndicatorResource() {
		return BaseUtils.getThemeResourceId(getContext(), this.isExpanded ? R.attr.list_collapse_indicator_resource : R.attr.list_expand_indicator_resource);
	}
}
