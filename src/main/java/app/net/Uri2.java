/*
 * URI value made of scheme, host, port and a UriReference holding path, query and fragment. Scheme
 * and host compare case-insensitively in equals and hashCode, the port is left out of toString
 * when it matches the scheme's default, and attribute lookups go to the reference's query
 * parameters.
 */
package app.net;

import app.util.Describable;
import java.util.Locale;
import util.xml.Attributed;

public final class Uri2
  implements Attributed
{
  private String scheme;
  private int port;
  private UriReference path;
  String host;

  public final int hashCode()
  {
    // Lower-casing with Locale.ROOT follows the case-insensitive scheme and host match in equals
    // and avoids locale-specific case rules.
    return this.scheme.toLowerCase(Locale.ROOT).hashCode() + this.host.toLowerCase(Locale.ROOT).hashCode() + this.port + this.path.hashCode();
  }

  public final Describable withNamespace(String namespace) {
    return null;
  }

  public final String getRequiredAttribute(String name) {
    return this.path.getRequiredAttribute(name);
  }

  public final String getAttribute(String name, String defaultValue) {
    return this.path.getAttribute(name, defaultValue);
  }

  /**
   * Schemes are matched by reference against the literals, except the rtmp prefix test on content:
   * https gives 443, file or dir -1, rtmp-prefixed 1935, rtsp 554, and anything else 80.
   */
  private int defaultPort() {
    int i = 80;

    if (this.scheme != "http") {
      if (this.scheme == "https") {
        i = 443;
      }
      else if ((this.scheme == "file") || (this.scheme == "dir")) {
        i = -1;
      }
      else {
        if (this.scheme.startsWith("rtmp")) {
          i = 1935;
        }
        else if (this.scheme == "rtsp") {
          i = 554;
        }
      }

    }

    return i;
  }

  public final String toString() {
    String prefix = this.scheme.length() == 0 ? "/" : this.scheme + "://";
    // With scheme http (the same object as the literal), port 8080 gives host:8080 and port 80
    // gives the host alone.
    String authority = this.port == defaultPort() ? this.host : this.host + ":" + this.port;
    String rest = this.path.toString();
    return (authority.length() == 0) && (defaultPort() == -1) ? prefix + authority + rest : (rest.length() == 0) || (rest.charAt(0) != '/') ? prefix + authority + "/" + rest : prefix + authority + rest;
  }

  public final boolean hasAttribute(String name) {
    return this.path.hasAttribute(name);
  }

  public final boolean equals(Object other) {
    if (!(other instanceof Uri2))
      return false;
    Uri2 otherUri = (Uri2)other;
    return (this.port == otherUri.port) && (this.scheme.equalsIgnoreCase(otherUri.scheme)) && (this.host.equalsIgnoreCase(otherUri.host)) && (this.path.equals(otherUri.path));
  }
}
