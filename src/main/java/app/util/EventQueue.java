package app.util;

import app.collect.InsertionOrderSet;
import app.collect.ObjectSet;
import app.net.SyncComponent;

/**
 * A queue of tasks run on a host, with a limited number of tasks active at a time.
 *
 */
public final class EventQueue {

	/**
	 * Tasks waiting to be started
	 */
	public final InsertionOrderSet listeners;

	/**
	 * Tasks currently started
	 */
	final ObjectSet queue;

	/**
	 * The host to run the queue on
	 */
	public final SyncComponent host;

	/**
	 * The task to run the queue. Minor optimization over scheduling "this"
	 */
	public final Runnable pump = new ShrinkTask(this);

	/**
	 * Limit of started tasks
	 */
	final int capacity;

	/**
	 * Construct a queue on a host
	 *
	 * @param host   the host to run the queue on
	 */
	public EventQueue(SyncComponent host) {
		listeners = new InsertionOrderSet(20);
		queue = new ObjectSet();
		this.host = host;
		// At most 16 tasks are started at once; the rest wait in listeners in insertion order.
		this.capacity = 16;
	}

}
