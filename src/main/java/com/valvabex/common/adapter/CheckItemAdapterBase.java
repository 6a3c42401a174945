/*
 * Adapter whose rows carry a checked flag held in a parallel boolean array. Each flag is wrapped
 * with its item in CheckedItemData for the row's update call. toggleItem flips one flag and
 * refreshes the list, and getCheckedItems and getCheckedCount read the flags back.
 */
package com.valvabex.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter that keeps a checked state for each item.
 * 
 * @param <T>
 * @param <U>
 */
public abstract class CheckItemAdapterBase<T, U> extends AdapterBase<T, CheckItemAdapterBase.CheckedItemData<U>>{

	/**
	 * One flag per item, indexed like items; appendPage adds an unchecked flag per new item.
	 */
	protected boolean [] checkedStates;
	
	public CheckItemAdapterBase(Context context, List<T> items) {
		super(context,items);
		initCheckedStates(items != null ? items.size() : 0);
	}
	
	private void initCheckedStates(int size) {
		this.checkedStates = new boolean[size];
		for (int i = 0; i < size; i++) {
			this.checkedStates[i] = false;
		}
	}
	
	@Override
	public void appendPage(List<T> newItems) {
		// This must run before super.appendPage because items.size() is still the old count here.
		// For example, 5 existing items plus 3 new ones give an array of 8 whose new slots start
		// false.
		this.checkedStates = Arrays.copyOf(this.checkedStates, this.items.size() + newItems.size());
		super.appendPage(newItems);
	}
	
	public void toggleItem(int position) {
		// Positions out of range are ignored without throwing.
		if (this.checkedStates != null && this.checkedStates.length > position && position > -1) {
			this.checkedStates[position] = !this.checkedStates[position];
			this.notifyDataSetChanged();
		}
	}
	
	public ArrayList<T> getCheckedItems() {
		ArrayList<T> ret = new ArrayList<T>(this.items.size());
		for (int i = 0; i < this.items.size(); i++) {
			// This relies on the flag array being at least as long as items, which appendPage
			// maintains.
			if (this.checkedStates[i]) ret.add(this.items.get(i));
		}
		return ret;
	}
	
	public int getCheckedCount() {
		int ret = 0;
		for (int i = 0; i < this.checkedStates.length; i++) {
			if (this.checkedStates[i]) ret++;
		}
		return ret;
	}
	@Override
	protected CheckedItemData<U> getUpdateItem(int position) {
		return new CheckedItemData<U>((U) this.getItem(position), this.checkedStates[position]);
	}
	
	public static class CheckedItemData<U> {
		public final U item;
		public final boolean checked;
		
		public CheckedItemData(U item, boolean checked) {
			this.item = item;
			this.checked = checked;
		}
	}
}
