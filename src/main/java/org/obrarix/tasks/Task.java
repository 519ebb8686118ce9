package org.obrarix.tasks;

public interface Task {
	/**
	 * Executa uma determinada tarefa.
	 * @throws Exception Em caso de erro.
	 */
	public void executeTask() throws Exception;
}
