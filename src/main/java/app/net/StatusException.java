/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.net;

public final class StatusException extends RuntimeException {
	public StatusException(String message) {
		super(message);
	}
}
