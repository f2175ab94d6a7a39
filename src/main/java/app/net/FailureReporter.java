/*
 * Unless the shutdown is already finished, makes it take over the handler's status with the stored
 * message; essential is always true, so a note naming the handler is passed too.
 */
package app.net;

public final class FailureReporter implements Runnable {

	private final Handler3 handler;
	final Shutdown shutdown;
	private final boolean essential;
	private final String message;

	@Override
	public final void run() {
		if (!this.shutdown.isFinished())
			this.shutdown.takeOverStatus(this.handler, message, essential ? "so did essential " + this.handler : null);
	}

	FailureReporter(Shutdown shutdown, Handler3 handler, String failureMsg) {
		this.shutdown = shutdown;
		this.handler = handler;
		this.message = failureMsg;
		this.essential = true;
	}
}
