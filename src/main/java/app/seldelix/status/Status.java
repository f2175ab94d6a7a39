package app.seldelix.status;

import app.net.StopReason;
import util.xml.XmlElement;

/**
 * A status or problem of the streaming client: a status code, a category and a code name (for
 * example "admin" and "geofilter") and a message. It is also a stop reason.
 */
public class Status extends StopReason {
  public final int statusCode;
  public final String category;
  public final String code;
  public final String message;

  public Status(int statusCode, String category, String code, String message) {
    // The stop reason text, e.g. admin/denied (40109): the streaming client denied the connection.
    super(category + "/" + code + " (" + statusCode + "): " + message);
    this.statusCode = statusCode;
    this.category = category;
    this.code = code;
    this.message = message;
  }

  /**
   * True if the name is this status's category or code.
   */
  public final boolean matches(String name) {
    // name must not be null; the category is checked before the code.
    return name.equals(category) || name.equals(code);
  }

  public final boolean hasCode(String name) {
    return name.equals(code);
  }

  public final boolean hasCategory(String name) {
    return name.equals(category);
  }

  /**
   * The {@code <problem>} element the protocol carries it in.
   */
  public final XmlElement toXml() {
    // statusCode goes out as decimal text, which Problem.fromXml parses back.
    return new XmlElement("problem").setAttribute("category", category).setAttribute("code", code)
        .setAttribute("statuscode", "" + statusCode).setAttribute("message", message);
  }
}
