/*
 * Subclass of ScanResult that adds no members, so it only gives the result a separate type.
 */
package org.valvabex.entities;

public class EnterResult extends ScanResult {
}
