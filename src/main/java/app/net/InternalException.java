package app.net;

/**
 * Checked exception type that adds no members to Exception.
 */
public final class InternalException extends Exception {
}
