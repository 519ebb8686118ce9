package org.obrarix.tasks;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.core.Logger;

public final class TaskScheduler implements Runnable {
	
	private final List<ScheduledTask> tasks = new CopyOnWriteArrayList<ScheduledTask>();
	
	/**
	 * Agenda as ações descritas em uma <code>Task</code> para ser executada somente uma vez após decorrido o intervalo de milissegundos.
	 * @param task Tarefa a ser executada.
	 * @param intervalMillis Intervalo de milissegundos até efetuar a execução da tarefa.
	 */
	public void scheduleSingleExecute(Task task, long intervalMillis) {
		schedule(task, intervalMillis, false);
	}
	
	/**
	 * Agenda as ações descritas em uma <code>Task</code> para ser executada somente a cada milissegundos passados no intervalo.
	 * @param task Tarefa a ser executada.
	 * @param intervalMillis Intervalo de milissegundos entre as execuções da tarefa.
	 */
	public void scheduleRepeater(Task task, long intervalMillis) {
		schedule(task, intervalMillis, true);
	}
	
	private void schedule(Task task, long intervalMillis, boolean isRepeating) {
		ScheduledTask scheduledTask = new ScheduledTask(task, intervalMillis, isRepeating);
		scheduledTask.lastTime = System.currentTimeMillis();
		
		tasks.add(scheduledTask);
	}

	@Override
	public void run() {
		long nowTime = System.currentTimeMillis();
		Iterator<ScheduledTask> iterator = tasks.iterator();
		
		while(iterator.hasNext()) {
			ScheduledTask scheduledTask = iterator.next();
			if(nowTime - scheduledTask.lastTime >= scheduledTask.interval) {
				try {
					scheduledTask.task.executeTask();
				} catch(Exception ex) {
					Logger.getInstance().error("TaskScheduler", String.format("Error executing task %s.", scheduledTask.task.getClass().getName()), ex);
				} finally {
					if(scheduledTask.isRepeating) {
						scheduledTask.lastTime = nowTime;
					} else {
						// The snapshot iterator of a CopyOnWriteArrayList does not support remove().
						tasks.remove(scheduledTask);
					}
				}
			}
		}
	}
}
