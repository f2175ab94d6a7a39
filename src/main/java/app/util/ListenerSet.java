package app.util;

import app.collect.ObjectSet;
import app.collect.RingBuffer;
import app.net.Monitor;
import app.net.Task;

/**
 * A helper which sends an event to a list of listeners
 *
 */
public final class ListenerSet extends Monitor implements Task {

	/**
	 * Listeners to signal
	 */
	public ObjectSet listeners = new ObjectSet(4);

	/**
	 * Set to true if the event will only occur once
	 */
	public final boolean oneShot;

	/**
	 * Create a listener set
	 */
	private ListenerSet() {
		oneShot = false;
	}

	public ListenerSet(byte marker) {
		this();
	}

	/**
	 * Describe this instance by name and size
	 *
	 * @return a readable description of this instance
	 */
	@Override
	public final String toString() {
		synchronized (this) {
			// A null listener set means a one-shot event has already fired.
			return listeners == null ? "Listener(" + super.toString() + "," + oneShot + ",fired)" : "Listener(" + super.toString() + "," + oneShot + "," + listeners.map.size + ")";
		}
	}

	/**
	 * Invoke the event on all listeners
	 */
	@Override
	public final void run() {
		RingBuffer events;
		synchronized (this) {
			if (listeners == null)
				return;
			// Listeners are copied so they run outside the lock and may change the set safely.
			events = new RingBuffer(listeners.toArray()); // Don't call out synchronized
			// Clearing the set makes later runs return at once, so a one-shot event fires only
			// once.
			if (oneShot)
				listeners = null;
		}
		for (int i = 0, size = events.size; i < size; i++)
			((Runnable) events.elementAt(i)).run();
	}

}
