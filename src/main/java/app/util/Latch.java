package app.util;

import app.net.Monitor;
import app.net.Task;

/**
 * A synchronization primitive which allows a thread to await a signal.
 * The signal is reset once it has been awaited.
 *
 */
public final class Latch extends Monitor implements Task {

	/**
	 * Flag to indicate if the this latch has received its signal
	 */
	private boolean signaled = false;

	private Latch() {
	}

	public Latch(byte marker) {
		this();
	}

	/**
	 * Await latch signal, then reset it.
	 */
	public final synchronized void await() {
		// The loop guards against spurious wakeups. Resetting after the wait means each signal
		// releases one await.
		while (!signaled)
			waitFor(0);
		signaled = false;
	}

	/**
	 * Signal that the latch may continue its operation
	 */
	@Override
	public final void run() {
		signal();
	}

	/**
	 * Signal that the latch may continue its operation
	 */
	public final synchronized void signal() {
		signaled = true;
		// notify wakes a single waiter, matching the one-signal-per-await rule.
		notify();
	}

}
