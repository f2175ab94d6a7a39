package app.net.errors;

import app.net.ShutdownStatus;
import app.seldelix.problem.Problem;
import app.seldelix.status.Status;

/**
 * The problem a session or connection ended with, as the client reports it.
 */
public final class ErrorCode extends Problem {
  ErrorCode(Status status) {
    super(status);
  }

  public static ErrorCode fromSession(ShutdownStatus session) {
    // An ok close yields a normal problem; a running session still yields null.
    return fromConnection(session, true);
  }

  /**
   * Null while it runs or, unless okAsProblem, if it closed ok.
   */
  public static ErrorCode fromConnection(ShutdownStatus connection, boolean okAsProblem) {
    Problem problem = Problem.fromSession(connection, okAsProblem);
    // The fields are copied into a new ErrorCode; the Problem itself is never returned.
    return problem == null ? null : new ErrorCode(problem);
  }
}
