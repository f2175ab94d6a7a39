package app.seldelix.reason;

import app.net.ShutdownStatus;
import app.seldelix.problem.Problem;
import util.xml.XmlElement;

/**
 * The reason carried by a close message.
 */
public final class PlaybackConfigs extends Problem {
  PlaybackConfigs(Problem problem) {
    super(problem);
  }

  /**
   * The reason a close message carries, or null without one (a normal one if orNormal is set).
   */
  public static PlaybackConfigs parse(XmlElement close, boolean orNormal) {
    Problem problem = Problem.fromXml(close, orNormal);
    // Wraps the parsed problem so its type marks a close reason; the fields are copied.
    return problem == null ? null : new PlaybackConfigs(problem);
  }

  /**
   * What ended the session, to send with its close; with withOk, also an ok ending.
   */
  public static Problem forSession(ShutdownStatus session, boolean withOk) {
    // Returns a plain Problem, not PlaybackConfigs; null while the session runs.
    return Problem.fromSession(session, withOk);
  }

  public static void attach(XmlElement close, Problem reason) {
    // A null reason leaves the close without a problem child.
    if (reason != null) Problem.attachTo(close, reason);
  }
}
