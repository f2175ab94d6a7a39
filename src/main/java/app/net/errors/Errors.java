/*
 * Wraps client problems as ErrorCode: protocol errors with status 40104 and a normal close with
 * 40001.
 */
package app.net.errors;

import app.seldelix.problem.Problems;

/**
 * Error codes the client raises.
 */
public final class Errors {
  public static ErrorCode fromMessage(String message) {
    return new ErrorCode(Problems.protocolError(message));
  }

  public static ErrorCode closed() {
    return new ErrorCode(Problems.normal());
  }
}
