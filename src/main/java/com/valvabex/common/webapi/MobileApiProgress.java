/*
 * Holds nothing: the class declares no fields or methods at all.
 */
package com.valvabex.common.webapi;

public class MobileApiProgress {
}
