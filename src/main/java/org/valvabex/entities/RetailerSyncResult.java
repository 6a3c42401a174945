package org.valvabex.entities;

import com.valvabex.common.entities.Retailer;

import java.util.ArrayList;

/**
 * Sync data with a list of Retailer objects under add and an array of int values under remove.
 */
public class RetailerSyncResult {
    public ArrayList<Retailer> add;
    public int[] remove;
}
