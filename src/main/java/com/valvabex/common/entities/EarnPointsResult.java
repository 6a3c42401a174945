/*
 * Wraps a task list and splits it once, at construction, into tasks whose points parse to zero and
 * tasks with any other value. The split lists are built in init and never rebuilt. getAllTasks
 * returns the list that was passed in, and the constructor needs a non-null list.
 */
package com.valvabex.common.entities;

import java.util.ArrayList;
import java.util.List;

public class EarnPointsResult  {
	private List<EarnPointsTask> tasks;
	private ArrayList<EarnPointsTask> programTasks;
	private ArrayList<EarnPointsTask> rewardTasks;
	
	public EarnPointsResult(List<EarnPointsTask> tasks) {
		this.tasks = tasks;
		init();
	}

	private void init() {
		programTasks = new ArrayList<EarnPointsTask>(tasks.size());
		rewardTasks = new ArrayList<EarnPointsTask>(tasks.size());
		
		for (EarnPointsTask task : tasks) {
			// getPointsInt returns 0 for empty or non-numeric points, so such tasks land in
			// programTasks.
			if (task.getPointsInt() == 0) {
				programTasks.add(task);
			} else {
				rewardTasks.add(task);
			}
		}
	}
	
	public int taskCount() {
		return tasks.size();
	}
	
	public List<EarnPointsTask> getProgramTasks() {
		return programTasks;
	}
	
	public List<EarnPointsTask> getRewardTasks() {
		return rewardTasks;
	}
	
	public List<EarnPointsTask> getAllTasks() {
		return tasks;
	}
}
