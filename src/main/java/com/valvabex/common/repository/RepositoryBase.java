/*
 * Base class for repositories that keep a map from task class names to TaskFactory objects,
 * created on first registration; subclasses must implement initFactories.
 */
package com.valvabex.common.repository;

import com.valvabex.common.interfaces.TaskFactory;

import java.util.HashMap;

public abstract class RepositoryBase {

    protected abstract void initFactories();

    protected HashMap<String, TaskFactory> taskFactories;

    public void registerTaskFactory(String taskClass,  TaskFactory factory) {
        if ( taskFactories == null) {
             taskFactories = new HashMap<String, TaskFactory>();
        }

        taskFactories.put(taskClass, factory);
    }

    /**
     * Returns null when nothing is registered or the name has no factory; registering a name again
     * replaces its factory.
     */
    public TaskFactory getFactory(String taskClass) {
        TaskFactory ret = null;
        if (taskFactories != null && taskFactories.size() > 0)
        {
            ret = taskFactories.get(taskClass);
        }

        return ret;
    }
}
