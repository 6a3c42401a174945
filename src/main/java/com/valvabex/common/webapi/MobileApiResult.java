/*
 * Pairs a finished MobileApiTask with any exception raised while running it.
 */
package com.valvabex.common.webapi;

public class MobileApiResult {
	public MobileApiTask<?> task;
	public Exception e;
	
	public MobileApiResult(MobileApiTask<?> task) {
		this.task = task;
	}
}
