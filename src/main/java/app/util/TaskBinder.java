package app.util;

import app.net.Handler3;

/**
 * A task that removes another task from a handler, when run
 *
 */
public final class TaskBinder implements Runnable {

	private final Handler3 target;
	private final Runnable task;

	TaskBinder(Handler3 target, Runnable task) {
		this.target = target;
		this.task = task;
	}

	/**
	 * Perform the task
	 */
	@Override
	public final void run() {
		// Removes the bound task from the target rather than running it, so cancellation can
		// itself be scheduled.
		target.remove(task);
	}

}
