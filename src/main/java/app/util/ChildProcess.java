/*
 * Tracks one child process for a SyncComponent parent. The constructor builds four helper tasks
 * bound to this object, registers itself as a preventor, and starts a waiter thread that hands the
 * watchdog task to the parent once the process ends. shutdown undoes that registration and cancels
 * the kill and exit tasks at most once, and the static accessors expose fields to the helper
 * tasks.
 */
package app.util;

import app.net.Log2;
import app.net.Shutdown;
import app.net.SyncComponent;

public final class ChildProcess extends Shutdown {
	private boolean closed = false;
	private final Runnable exitHandler;
	private final Runnable killTask;
	private final Runnable waitTask;
	private final Runnable watchdog;
	private final Process process;
	private final long timeoutMillis;
	private final int  stopWaitMillis;
	/** The parent, which schedules and cancels the helper tasks. */
	final SyncComponent timer;

	public ChildProcess(final SyncComponent parent, final Process process) {
		super(parent);
		this.timer = parent;
		this.exitHandler = new ChildShutdownTask(this);
		this.killTask = new ChildKillTask(this);
		this.waitTask = new ChildWaitTask(this);
		this.watchdog = new ChildWatchdog(this);
		Log2.log("Created child process " + process, 15, "pchild");
		this.process = process;
		this.timeoutMillis = 15000;
		this.stopWaitMillis = 2000;
		addPreventor((Object) this);
		removeFinisher(waitTask);
		// The waiter thread starts at once, so every field is assigned before this call.
		RunnableFactory.waitForProcess(process, parent.newTask(watchdog));
	}

	final void shutdown() {
		// The closed flag makes repeat calls do nothing.
		if (!this.closed) {
			this.closed = true;
			timer.removeRunnable(killTask);
			timer.removeRunnable(exitHandler);
			removePreventor((Object) this);
		}
	}

	// accessors for the helper tasks
	static Runnable killTaskOf(final ChildProcess child) {
		return child.killTask;
	}

	static Process processOf(final ChildProcess child) {
		return child.process;
	}

	static int stopWaitMillisOf(final ChildProcess child) {
		return child.stopWaitMillis;
	}

	static long timeoutMillisOf(final ChildProcess child) {
		return child.timeoutMillis;
	}

	static Runnable exitHandlerOf(final ChildProcess child) {
		return child.exitHandler;
	}

	static boolean isClosed(final ChildProcess child) {
		return child.closed;
	}

	static boolean checkFlag(final ChildProcess child) {
		return child.hasFlag(40099);
	}
}
