package app.util;

import app.net.Log2;
import app.net.Task;
import app.net.OctoThread2;

/**
 * Thread which waits for a sub-process to exit, then runs a task. Internal
 *
 */
public final class ProcessWaiter extends OctoThread2 {

	private final Process process;
	private final Task onExit;

	/**
	 * Prepare a new waiting thread
	 *
	 * @param name     thread name
	 * @param process  process to wait for
	 * @param onExit  task to run once the process has exited
	 */
	ProcessWaiter(String name, Process process, Task onExit) {
		super(name, (byte) 0);
		this.process = process;
		this.onExit = onExit;
	}

	/**
	 * Wait for the process, then run the exit task
	 */
	@Override
	public final void stop() {
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Log2.log(e, "Unexpected interrupted exception", 5, "Closure");
		}
		// Runs even when the wait was interrupted, so onExit may run before the process has
		// exited.
		onExit.run();
	}

}
