package app.net;

/**
 * Запускает один из двух обработчиков в зависимости от исхода операции.
 *
 */
public final class ConditionalRunnable implements Runnable {

	final AsyncOperation operation;
	private final Stoppable stoppable;
	private final Runnable onReady;
	private final Runnable onFailure;

	public ConditionalRunnable(AsyncOperation operation, Stoppable stoppable, Runnable onReady, Runnable onFailure) {
		this.operation = operation;
		this.stoppable = stoppable;
		this.onReady = onReady;
		this.onFailure = onFailure;
	}

	@Override
	public final void run() {
		// Once the operation is finished the handlers never run; only the failure is passed up.
		if (this.operation.isFinished()) {
			// Операция уже завершилась: передаём её ошибку родителю.
			if (this.stoppable.succeeded() && this.stoppable instanceof ShutdownParent)
				((ShutdownParent) this.stoppable).abort(AsyncOperation.currentError(this.operation));
		} else if (this.stoppable.succeeded())
			this.onReady.run();
		else
			this.onFailure.run();
	}
}
