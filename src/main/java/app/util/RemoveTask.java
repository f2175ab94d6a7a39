package app.util;

/**
 * A task that removes an item from a queue, when run
 *
 */
public final class RemoveTask implements Runnable {

	final EventQueue owner;
	private final TaskWrapper item;

	/**
	 * Perform the task
	 */
	@Override
	public final void run() {
		// Clears the item whether it was still waiting or already started, then pumps to fill the
		// freed slot.
		owner.listeners.removeKey(item);
		owner.queue.remove(item);
		owner.host.scheduleSafe(owner.pump);
	}

	public RemoveTask(EventQueue owner, TaskWrapper item) {
		this.owner = owner;
		this.item = item;
	}

}
