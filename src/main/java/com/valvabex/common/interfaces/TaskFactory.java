package com.valvabex.common.interfaces;

import com.valvabex.common.webapi.MobileApiTask;

/**
 * Interface for an object that creates a task {@link MobileApiTask} to be run
 * in a thread.
 */
public interface TaskFactory<T> {

	/**
	 * All task factories create the appropriate task to run.
	 */
	public MobileApiTask<T> getTask(Object... o);
}
