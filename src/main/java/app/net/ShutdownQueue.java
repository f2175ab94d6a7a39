/*
 * Runs blocking operations one at a time on a component. attach runs an operation at once while
 * depth is zero. Otherwise it hands the operation to the pending ring buffer and arms a 200 ms
 * timer. runOp raises depth, executes the operation and registers releaseTask to run when it
 * finishes. drain skips finished entries and runs the first unfinished one, disarming the timer
 * once pending is empty. On shutdown the timer is disarmed, each queued operation is sent
 * STOP_CALLED, and then the queue is cleared.
 */
package app.net;

import app.collect.Cursor;
import app.collect.RingBuffer;
import app.collect.ValueCollection;

/** Очередь операций, которые выполняются по одной.
 *
 */
public final class ShutdownQueue extends ImmediateShutdown {

	final RingBuffer pending = new RingBuffer();
	private final Runnable timerTask = new StopTask(this);
	private final Runnable releaseTask = new ReleaseTask(this);
	int depth;
	boolean timerArmed;

	public ShutdownQueue(SyncComponent component) {
		super(component);
	}

	private void setTimerArmed(boolean value) {
		// Keeps the timer from being scheduled twice or removed when it was never scheduled.
		if (this.timerArmed == value)   return;
		if (value) {
			component.scheduleDelayed(200L, this.timerTask);
		} else
			component.removeRunnable(this.timerTask);
		this.timerArmed = value;
	}

	/**
	 * Регистрирует операцию: запускает её сразу или ставит в очередь, если другая операция уже выполняется.
	 * @param op операция.
	 */
	public final void attach(BlockingOperation op) {
		if (op.isFinished()) {
			//ничего не надо.
		} else if (isFinished())
			op.stop(StopReason.STOP_CALLED);
		else if (this.depth != 0) {
			this.pending.discard(op);
			setTimerArmed(true);
		} else
			runOp(op);
	}

	static void drain(ShutdownQueue queue) {
		if (queue.isFinished())   return;
		for (;;) {
			if (queue.pending.isEmpty()) {
				queue.setTimerArmed(false);
				return;
			}
			BlockingOperation op = (BlockingOperation) queue.pending.removeFirst();
			if (!op.isFinished()) {
				queue.runOp(op);
				return;
			}
		}
	}

	@Override
	protected final void onShutdown() {
		setTimerArmed(false);
		ValueCollection queued = this.pending;
		Cursor cursor = queued.iterator();
		while (cursor.hasNext()) {
			((Listener2) cursor.next()).onEvent(StopReason.STOP_CALLED);
		}
		this.pending.clear();
	}

	static Runnable timerTaskOf(ShutdownQueue queue) {
		return queue.timerTask;
	}

	private void runOp(BlockingOperation op) {
		setTimerArmed(!this.pending.isEmpty());
		this.depth++;
		op.execute();
		op.onFinish(this.releaseTask);
	}
}
