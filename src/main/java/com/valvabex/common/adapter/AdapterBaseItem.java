/*
 * Row view that inflates its layout into itself during construction, then binds fields marked with
 * ViewId to the matching child views. The layout comes from the constructor's layoutId or, when
 * that is -1, from the class's ViewLayoutId annotation. Each bound view passes through processView
 * first, so subclasses can attach listeners, and update then pushes an item into the bound fields.
 */
package com.valvabex.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public abstract class AdapterBaseItem<T> extends RelativeLayout {
	private static final String tag = "ABItem";
	private static final boolean debug = false;
	protected int layoutId;

	public AdapterBaseItem(Context context) {
		this(context, -1);
	}
	public AdapterBaseItem(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
		init(context);
	}
	public abstract void update(T item);

	/**
	 * This runs from the constructor, so overrides of processView execute before the subclass's
	 * own constructor body and field initializers.
	 */
	protected void init(Context context) {
		if (this.layoutId != -1) {
			LayoutInflater.from(context).inflate(this.layoutId, this);
		} else {
			ViewLayoutId layoutIdAnno = getClass().getAnnotation(ViewLayoutId.class);
			if (layoutIdAnno == null) {
				throw new IllegalArgumentException(getClass().getName() + "is missing a ViewLayoutId annotation");
			} else {
				Log.i(tag, "inflating using annotation value");
				LayoutInflater.from(context).inflate(layoutIdAnno.Id(), this);
			}
		}
		// bind fields annotated with ViewId to their views, looked up by id or by tag
		Field[] fields = getClass().getDeclaredFields();
		for (Field f : fields) {
			ViewId v = f.getAnnotation(ViewId.class);
			if (v != null) {
				View view = null;
				try {
					if (v.id() != View.NO_ID) {
						view = findViewById(v.id());
					} else if (!TextUtils.isEmpty(v.tag())) {
						view = findViewWithTag(v.tag());
					}
					if (view != null) {
						processView(view);
						f.setAccessible(true);
						f.set(this, view);
					}
				} catch (IllegalAccessException e) {
					Log.e(tag, "error setting value of " + f.getName() + " with id" + v.id(), e);
				} catch (IllegalArgumentException e) {
					Log.e(tag, "error setting value of " + f.getName() + " with id" + v.id(), e);
				}
			}
		}
	}
	
	protected void processView(View v) {
	}
}
