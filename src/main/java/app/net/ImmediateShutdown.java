/*
 * Shutdown handle that keeps a queue of tasks to run once it reaches a shutdown status. finish
 * checks the proposed code, lets a subclass transform the reason, records the status and runs the
 * queue. exchangeStatus changes the status only to a running code and only while still running.
 * The bind and attach methods pair a task in this queue with a matching task posted to, or removed
 * from, another Handler3.
 */
package app.net;

public class ImmediateShutdown extends ComponentRunnable
		implements LifecycleEndpoint {
	private final RunnableQueue listeners = new RunnableQueue();

	protected int exchangeStatus(int value) {
		int previous;

		// A code outside 10000–39999 is logged and ignored, and a running code is ignored once
		// this is no longer running; the old status is returned in every branch.
		if (!StatusCodes.isRunningCode(value)) {
			Log2.log("Not a running status " + StatusCodes.describe(value), 5,
				"ImmShutdwn");
			previous = status;
		} else if (isRunning()) {
			previous = status;
			status = value;
		} else {
			previous = status;
		}

		return previous;
	}

	protected final void bind(Handler3 target) {
		EssentialShutdownTask task = new EssentialShutdownTask(this, target, null,
				(byte) 0);

		target.remove(task);
		removeTask(task);
	}

	public ImmediateShutdown(SyncComponent parent) {
		super(parent);
		listeners.addOrRun(new FlushTask(this));
	}

	protected boolean bindNow(Handler3 target) {
		ChildStopper stopper = new ChildStopper(this, target);

		target.remove(new UnregisterRunnable(this, stopper, (byte) 0));
		return removeTask(stopper);
	}

	@Override
	protected final boolean finish(int proposed, Object reason) {
		boolean result = true;

		// A code that is not a shutdown code is logged and replaced by 40025, which describe
		// reports as Internal error.
		if (!StatusCodes.isShutdownCode(proposed)) {
			Log2.log("Not a shutdown status code: " + StatusCodes.describe(proposed)
				+ ".", 5, "ImmShutdwn");
			proposed = 40025;
		}
		// Once shut down, a second finish changes nothing and returns false.
		if (StatusCodes.isShutdownCode(status)) {
			result = false;
		} else {
			Object value = transform(proposed, reason);

			// transform may itself have reached a shutdown status; the status is then left as it
			// is, and the queue runs only if it is not empty.
			if (StatusCodes.isShutdownCode(status)) {
				if (listeners.isEmpty()) {
					return result;
				}
			} else {
				// The transformed value and the reason must agree on whether they are
				// Results.SUCCESS.
				if ((value == Results.SUCCESS) != (reason == Results.SUCCESS)) {
					Assert
						.check(
							false,
							"acme.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:296)");
				}

				setStatus(proposed, value);
			}

			listeners.run();
		}

		return result;
	}

	@Override
	public final boolean isActive() {
		// Reports true when the task queue is empty.
		return listeners.isEmpty();
	}

	protected final boolean removeTask(Runnable task) {
		return listeners.remove(task);
	}

	protected boolean addTask(Runnable runnable) {
		return listeners.addOrRun(runnable);
	}

	@Override
	public final boolean addLater(Runnable runnable) {
		return listeners.addLater(runnable);
	}

	protected void bindNotify(Handler3 target) {
		EssentialShutdownTask task = new EssentialShutdownTask(this, target, "\uEECC",
				(byte) 0);

		if (target.post(task)) {
			addTask(task);
		}
	}

	@Override
	public boolean post(Runnable runnable) {
		return addTask(runnable);
	}

	/**
	 * Runs the task when this shuts down.
	 */
	public boolean onFinish(Runnable task) {
		return addTask(task);
	}

	@Override
	public final boolean remove(Runnable runnable) {
		return listeners.remove(runnable);
	}

	protected boolean attachFuture(LifecycleEndpoint future) {
		return attachOrRun((Handler3) future);
	}

	protected boolean attachOrRun(Handler3 target) {
		boolean result;

		// A stopped target needs no stopper, so true is returned without registering anything.
		if (target.isStopped()) {
			result = true;
		} else {
			ChildStopper stopper = new ChildStopper(this, target);

			target.post(new UnregisterRunnable(this, stopper, (byte) 0));
			result = addTask(stopper);
		}

		return result;
	}

	protected void onShutdown() {
	}

	protected Object transform(int newStatus, Object reason) {
		return reason;
	}
}
