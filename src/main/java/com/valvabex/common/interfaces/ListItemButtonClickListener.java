/*
 * Callback for a button inside a list row, given the row's item and position.
 */
package com.valvabex.common.interfaces;

public interface ListItemButtonClickListener<T> {

    void listItemButtonClick(T item, int position);
}
