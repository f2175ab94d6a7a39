/*
 * Wraps a Disposable as a Task whose run disposes it; equality and hash code follow the wrapped
 * closure, so wrappers of equal closures count as the same task.
 */
package app.util;

import app.net.Disposable;
import app.net.Task;

/**
 * Task that will dispose a closure
 *
 */
public final class ClosureShutdown implements Task {

	private final Disposable closure;

	@Override
	public final void run() {
		closure.dispose();
	}

	public ClosureShutdown(Disposable closure) {
		this.closure = closure;
	}

	@Override
	public final boolean equals(Object obj) {
		return obj instanceof ClosureShutdown && closure.equals(((ClosureShutdown) obj).closure);
	}

	@Override
	public final int hashCode() {
		return closure.hashCode();
	}

	@Override
	public final String toString() {
		return "ClosureShutdown of " + closure;
	}

}
