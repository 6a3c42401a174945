/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.valvabex.common.entities;

public class EventFeature {
}
