package app.util;

import app.net.Assert;
import app.net.ConnectionProtocol;
import app.net.Disposable;
import app.net.Executable;
import app.net.Handler3;
import app.net.Listener2;
import app.net.ShutdownParent;
import app.net.StopReason;
import app.net.Task;

/**
 * Factory methods for Runnables
 */
public final class RunnableFactory {
	/**
	 * Shared task that does nothing.
	 */
	public static final Task EMPTY_CALLBACK = new NoOpTask();

	public static Runnable wrapTask(Executable task) {
		return new StartTask(task);
	}

	/**
	 * Binds <code>listener</code> to {@link StopReason#STOP_CALLED}
	 * 
	 * @param listener
	 *            listener, bound to the runnable
	 * @throws NullPointerException
	 *             when <code>listener</code> is <code>null</code>
	 */
	public static Runnable adapt(Listener2 listener) {
		// Every Runnable from adapt reports STOP_CALLED as its reason.
		final StopReason reason = StopReason.STOP_CALLED;
		// Checked here so a null listener fails at once, not later when the Runnable runs.
		if (listener == null) {
			throw new NullPointerException();
		}
		return new StopClosure(listener, reason);
	}

	public static Runnable guard(Listener2 r) {
		return new StopTask(r, StopReason.STOP_CALLED);
	}

	/**
	 * @param listener
	 *            not null
	 * @param value
	 *            not null
	 */
	public static Runnable bindTo(Listener2 listener, ConnectionProtocol value) {
		// Both arguments are checked before the ValueDelivery is built.
		Assert.requireNonNull(listener);
		Assert.requireNonNull(value);
		return new ValueDelivery(value, listener);
	}

	public static Runnable pairWith(Handler3 callback, Runnable errorCallback) {
		return new TaskBinder(callback, errorCallback);
	}

	public static void waitForProcess(final Process process, final Task parent) {
		// The waiter thread is started at once.
		new ProcessWaiter("process waiting", process, parent).start();
	}

	public static Runnable combine(final ShutdownParent parent, final ConnectionProtocol listener) {
		// If the listener does not report success, the parent is cancelled.
		final CancelTask cancelTask = new CancelTask(parent, listener);
		return new RunIfNotOk(listener, cancelTask);
	}

	public static Runnable wrap(Disposable d) {
		return new ClosureShutdown(d);
	}

}
