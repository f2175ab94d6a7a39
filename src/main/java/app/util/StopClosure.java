package app.util;

import app.net.Assert;
import app.net.Listener2;
import app.net.StopReason;
import app.net.Task;

/**
 * Stop closure task. Passes a stop token to a listener when run.
 *
 */
public final class StopClosure implements Task {

	/**
	 * Listener to signal
	 */
	private final Listener2 target;

	/**
	 * Stop token
	 */
	private final StopReason stopToken;

	/**
	 * Compare by target listener
	 *
	 * @param obj    object to compare to
	 * @return true if both signal the same listener, false otherwise
	 */
	@Override
	public final boolean equals(Object obj) {
		// Equality and hash ignore the stop token, so closures to one listener are interchangeable
		// in sets.
		return obj instanceof StopClosure && target.equals(((StopClosure) obj).target);
	}

	/**
	 * Stop event to string
	 *
	 * @return a readable description of this instance
	 */
	@Override
	public final String toString() {
		return "ClosureStopEq of " + target;
	}

	/**
	 * Create a new stop closure
	 *
	 * @param target  listener to signal
	 * @param stopToken     stop token
	 */
	public StopClosure(Listener2 target, StopReason stopToken) {
		// Fails at construction so a null listener cannot fail later inside run().
		if (target == null)
			Assert.fail("acmecast.util.misc.Closure.java(Closure.java:130)");
		this.target = target;
		this.stopToken = stopToken;
	}

	/**
	 * Run the target closure
	 */
	@Override
	public final void run() {
		target.onEvent(stopToken);
	}

	/**
	 * Stop event to hash code
	 *
	 * @return an integer hash code for this object
	 */
	@Override
	public final int hashCode() {
		return target.hashCode();
	}

}
