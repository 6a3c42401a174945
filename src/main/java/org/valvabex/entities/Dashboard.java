/*
 * Holds the DashboardRetailer list given to the constructor and hands it back unchanged.
 */
package org.valvabex.entities;

import java.util.List;

public class Dashboard {
    private final List<DashboardRetailer> retailers;

    public Dashboard(List<DashboardRetailer> retailers) {
        this.retailers = retailers;
    }

    public List<DashboardRetailer> getRetailerList() {
        return retailers;
    }
}
