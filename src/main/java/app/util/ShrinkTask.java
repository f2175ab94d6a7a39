package app.util;

import app.collect.InsertionOrderSet;
import app.collect.SetEntry;
import app.net.Assert;

import java.util.NoSuchElementException;

/**
 * Task to pump the event queue to the host component thread
 *
 */
public final class ShrinkTask implements Runnable {

	final EventQueue owner;

	/**
	 * Start the first waiting task if the limit allows it, and schedule another pump
	 */
	@Override
	public final void run() {
		// A task starts only when the active count is below capacity and some task is waiting.
		if (owner.queue.map.size < owner.capacity && !owner.listeners.isEmpty()) {
			InsertionOrderSet pending = owner.listeners;
			if (pending.head == null)
				throw new NoSuchElementException();
			SetEntry entry = pending.head;
			if (entry != (SetEntry) pending.map.apply(entry.key))
				Assert.fail("acmecast.j.util.HashArraySet.java(HashArraySet.java:364)");
			// Takes the oldest waiting task out of the pending set and moves it to the active set
			// before scheduling it.
			TaskWrapper wrapper = (TaskWrapper) pending.removeEntry(entry);
			owner.queue.add(wrapper);
			owner.host.schedule(wrapper.task);
			// Pumps again so further waiting tasks can start, one per run.
			owner.host.scheduleSafe(owner.pump);
		}
	}

	/**
	 * Create a task that pumps an event queue to its host thread
	 *
	 * @param owner   the queue to pump events from
	 */
	ShrinkTask(EventQueue owner) {
		this.owner = owner;
	}

}
