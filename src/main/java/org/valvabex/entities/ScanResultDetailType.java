/*
 * Lists the kinds of reward row that callers tag onto each ScanResultDetail.
 */
package org.valvabex.entities;

public enum ScanResultDetailType {
    Points,
    Purchase,
    Joining,
    Birthday,
    Bonus,
    Instant
}
