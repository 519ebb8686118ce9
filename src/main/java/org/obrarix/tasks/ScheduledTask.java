/*
 * Holds a task with its interval and repeat flag, plus a mutable lastTime field left for callers
 * to set.
 */
package org.obrarix.tasks;

public final class ScheduledTask {
	public final Task task;
	public final long interval;
	public final boolean isRepeating;
	
	public long lastTime;
	
	public ScheduledTask(Task task, long interval, boolean isRepeating) {
		this.task = task;
		this.interval = interval;
		this.isRepeating = isRepeating;
	}
}
