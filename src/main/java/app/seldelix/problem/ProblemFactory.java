package app.seldelix.problem;

/**
 * Problems built from text or message parameters.
 */
public final class ProblemFactory {
  public static Problem fromText(String message) {
    return new Problem(40025, "error", "state", message);
  }

  /**
   * A playbyosa message: the parameter and the stream it names.
   */
  public static Problem fromParams(String[] params) {
    // params needs at least two entries, or indexing throws.
    return new Problem(40099, "playbyosa", params[0], params[1]);
  }
}
