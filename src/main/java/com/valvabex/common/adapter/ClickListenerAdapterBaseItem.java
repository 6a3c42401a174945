/*
 * Row view that routes clicks on every bound Button to a ListItemButtonClickListener, passing the
 * row's current item and the button's view id. update only records the item, so subclass overrides
 * need to call super to keep clicks reporting the right item.
 */
package com.valvabex.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.valvabex.common.interfaces.ListItemButtonClickListener;

public abstract class ClickListenerAdapterBaseItem<T> extends AdapterBaseItem<T> {
	private static final String tag = "CLABI";
	private static final boolean debug = false;
	private T item;
	private OnClickListener clickListener;
	private ListItemButtonClickListener<T> listener;
	
	public ClickListenerAdapterBaseItem(Context context, ListItemButtonClickListener<T> listener) {
		super(context);
		this.listener = listener;
	}

	public ClickListenerAdapterBaseItem(Context context, int layoutId,ListItemButtonClickListener<T> listener) {
		super(context, layoutId);
		this.listener = listener;
	}

	@Override
	protected void processView(View v) {
		if (v != null && (v instanceof Button)) {
			v.setOnClickListener(getClickListener());
		}
	}

	private OnClickListener getClickListener() {
		if (this.clickListener == null) {
			// One listener instance is shared by all buttons. It reads listener and item at click
			// time, so assigning listener after the super constructor has bound the views still
			// works.
			this.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickListenerAdapterBaseItem.this.listener.listItemButtonClick(ClickListenerAdapterBaseItem.this.item, v.getId());
				}
			};
		}
		return this.clickListener;
	}

	@Override
	public void update(T t) {
		this.item = t;
	}

}
