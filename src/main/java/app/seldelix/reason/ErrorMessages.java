/*
 * Passes normal and protocol-error closes on to Problems, and builds the fail problem itself with
 * status 40099.
 */
package app.seldelix.reason;

import app.seldelix.problem.Problem;
import app.seldelix.problem.Problems;
import app.util.DecodeException;

/**
 * The reasons an exchange or session is closed with.
 */
public final class ErrorMessages {
  /**
   * A single shared instance made when the class loads, unlike Problems.normal(), which builds a
   * new one on each call.
   */
  public static final Problem NO_ERROR = Problems.normal();

  public static Problem fromException(DecodeException e) {
    return Problems.protocolError(e.getMessage());
  }

  public static Problem protocolError(String message) {
    return Problems.protocolError(message);
  }

  public static Problem fail(String message) {
    return new Problem(40099, "error", "fail", message);
  }

  public static Problem unknownType(String type) {
    return Problems.protocolError("unknown session type " + type);
  }
}
