/*
 * Hands one event to a fixed array of selectable operations by calling complete on each in array
 * order. It then passes the owner's factory, with the event, to TcpSelector.checkKey, and passes
 * the factory to TcpSelector.submit.
 */
package app.net;

public final class BroadcastTask implements Runnable {
	BroadcastTask(SelectorThread owner,
			SelectableOperation[] listeners,
			RunnableSpec event) {
		this.owner = owner;
		this.listeners = listeners;
		this.event = event;
	}

	@Override
	public final void run() {

		for (int i = 0; i < this.listeners.length; i++) {
			SelectableOperation localSelectableOperation = this.listeners[i];

			localSelectableOperation.complete(this.event);
		}

		TcpSelector.checkKey(SelectorThread.getFactory(this.owner), this.event);
		TcpSelector.submit(SelectorThread.getFactory(this.owner), SelectorThread
				.getFactory(this.owner));
	}

	final SelectorThread owner;

	private final SelectableOperation[] listeners;

	private final RunnableSpec event;
}
