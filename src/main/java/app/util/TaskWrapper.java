/*
 * Holds an event queue and a runnable beside the parent given to BaseRunner, with no behaviour of
 * its own.
 */
package app.util;

import app.net.BaseRunner;
import app.net.SyncComponent;

public final class TaskWrapper extends BaseRunner {
	final EventQueue owner4;
	final Runnable task;

	public TaskWrapper(final EventQueue queue, final SyncComponent parent, final Runnable task) {
		super(parent);
		this.owner4 = queue;
		this.task = task;
	}
}
