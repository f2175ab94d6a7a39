/*
 * Builds plain Status values for session failures, each with a fixed status code, category and
 * code and the caller's message.
 */
package app.seldelix.status;

/**
 * Failure statuses of a session.
 */
public final class StatusFactory {
  public static Status fail(String message) {
    return new Status(40099, "error", "fail", message);
  }

  public static Status failState(String message) {
    // Same status code as ProblemFactory.fromText, but as a plain Status rather than a Problem.
    return new Status(40025, "error", "state", message);
  }

  public static Status failProtocol(String message) {
    return new Status(40104, "error", "protocol", message);
  }

  public static Status failConnection(String message) {
    return new Status(40103, "connect", "connection", message);
  }

  public static Status failArgument(String message) {
    return new Status(40046, "error", "argument", message);
  }

  /**
   * Returns only the message, without the category, code or status code.
   */
  public static String describe(Status status) {
    return status.message;
  }
}
