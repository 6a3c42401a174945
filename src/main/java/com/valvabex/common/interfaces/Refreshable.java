/*
 * Single hook that asks an implementer to reload its data.
 */
package com.valvabex.common.interfaces;

public interface Refreshable {

    public void refreshData();
}
