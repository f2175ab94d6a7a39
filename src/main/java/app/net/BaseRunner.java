/*
 * Behaves exactly as ImmediateShutdown, but marks each overridden method final. Subclasses
 * therefore cannot change how futures, tasks and listeners are attached or bound.
 */
package app.net;

/**
 * Базовая задача.
 *
 */
public class BaseRunner extends ImmediateShutdown {

	public BaseRunner(SyncComponent requester) {
		super(requester);
	}

	@Override
	public final boolean attachFuture(LifecycleEndpoint future) {
		return super.attachFuture(future);
	}

	@Override
	public final Runnable asRunnable(RunnableSpec result) {
		return super.asRunnable(result);
	}

	@Override
	public final boolean addTask(Runnable op) {
		return super.addTask(op);
	}

	@Override
	public final boolean attachOrRun(Handler3 listener) {
		return super.attachOrRun(listener);
	}

	@Override
	public final void bindNotify(Handler3 listener) {
		super.bindNotify(listener);
	}

	@Override
	public final boolean bindNow(Handler3 listener) {
		return super.bindNow(listener);
	}
}
