package com.valvabex.common.interfaces;

/**
 * Implemented by items that report an integer ID through getId.
 */
public interface AdapterItemId {

    /**
     * Returns the ID of this item.
     *
     * @return The ID of the item.
     */
    public int getId();
}
