/*
 * Each call builds a new Problem with a fixed status code, category and code. Some take the
 * caller's message; the others have a fixed one.
 */
package app.seldelix.problem;

/**
 * The problems the client itself raises.
 */
public final class Problems {
  public static Problem normal() {
    // 40001 is also the code that ShutdownReasons.reasonForStatus turns into Results.SUCCESS.
    return new Problem(40001, "normal", "normal", "ok");
  }

  public static Problem userClosed() {
    return new Problem(40004, "normal", "userstop", "closed by the user");
  }

  public static Problem protocolError(String message) {
    return new Problem(40104, "error", "protocol", message);
  }

  public static Problem internalError(String message) {
    // Shares status 40025 with ProblemFactory.fromText, which uses the code "state" instead of
    // "internal".
    return new Problem(40025, "error", "internal", message);
  }

  public static Problem denied() {
    return new Problem(40109, "admin", "denied", "the streaming client denied the connection");
  }

  public static Problem connectionLost(String message) {
    return new Problem(40103, "connect", "connectionlost", message);
  }

  public static Problem badAddress(String message) {
    return new Problem(40009, "connect", "badaddress", message);
  }
}
