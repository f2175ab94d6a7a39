package app.base;

import java.nio.charset.Charset;

/** Charset names. */
public final class Encodings {
  private Encodings() {}

  /** Returns the canonical Java name of the charset known by the given name or alias, e.g. "UTF8" gives "UTF-8". */
  public static String resolve(String name) {
    // Throws for an unknown or illegal name; it never returns null.
    return Charset.forName(name).name();
  }
}
