package app.seldelix.problem;

import app.net.ResultSource;
import app.net.ShutdownStatus;
import app.seldelix.status.Status;
import util.xml.XmlElement;
import util.xml.XmlNode;

/**
 * A problem that ends a session or is reported to the user; the protocol carries it as a
 * {@code <problem category code statuscode message/>} child element.
 */
public class Problem extends Status {
  public Problem(int statusCode, String category, String code, String message) {
    super(statusCode, category, code, message);
  }

  public Problem(Status status) {
    this(status.statusCode, status.category, status.code, status.message);
  }

  /**
   * The problem child of the element, or null without one (a normal one if orNormal is set).
   */
  public static Problem fromXml(XmlElement xml, boolean orNormal) {
    XmlNode node = xml.findChild("problem");
    // Without orNormal, a missing child means no problem and returns null.
    if (node == null) return orNormal ? Problems.normal() : null;
    // Missing attributes default to 40099, error, unknown and an empty message; a non-numeric
    // statuscode throws NumberFormatException.
    return new Problem(Integer.parseInt(node.getAttribute("statuscode", "40099")),
        node.getAttribute("category", "error"), node.getAttribute("code", "unknown"),
        node.getAttribute("message", ""));
  }

  public static Problem fromMessage(XmlElement xml, boolean orNormal) {
    return fromXml(xml, orNormal);
  }

  public static Problem fromSession(ShutdownStatus session) {
    return fromSession(session, true);
  }

  /**
   * What ended the session: null while it runs or, unless okAsProblem, if it closed ok.
   */
  public static Problem fromSession(ShutdownStatus session, boolean okAsProblem) {
    // A null session is treated like one still running.
    if (session == null || session.isRunning()) return null;
    if (session.isClosed()) return okAsProblem ? Problems.normal() : null;
    Object reason = session.getPayload();
    // Unwraps nested results until it reaches a Status or something that is no ResultSource.
    while (!(reason instanceof Status) && reason instanceof ResultSource) {
      reason = ((ResultSource) reason).inner();
    }
    // An existing Problem is returned as is, keeping its subclass.
    if (reason instanceof Problem) return (Problem) reason;
    if (reason instanceof Status) return new Problem((Status) reason);
    // Anything else becomes a generic error from the session's code and reason.
    return new Problem(session.getCode(), "error", "stopped", session.getReason());
  }

  public static void attachTo(XmlElement xml, Problem problem) {
    xml.addChild(problem.toXml());
  }
}
