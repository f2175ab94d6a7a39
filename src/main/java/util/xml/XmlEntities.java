package util.xml;

import app.collect.ArrayMap;
import app.collect.ObjectMap;
import app.util.TextUtils2;

/**
 * The five predefined XML entities, mapped in both directions.
 */
public final class XmlEntities {

  /**
   * Maps the predefined XML entity names to their characters
   */
  public static final ObjectMap ENTITIES_BY_NAME;

  /**
   * Maps characters to XML entity names
   */
  public static final ObjectMap NAMES_BY_CHAR;

  static {
    ArrayMap entNames = new ArrayMap();
    ArrayMap entChars = new ArrayMap();
    for (String pair : TextUtils2.splitString("<lt,>gt,&amp,'apos,\"quot", ',',
                                              false)) {
      // Each entry is the character followed by its entity name, e.g. "<lt" maps "lt" to '<' and
      // '<' to "lt".
      Character ch = pair.charAt(0);
      String name = pair.substring(1).intern();
      entNames.put(name, ch);
      entChars.put(ch, name);
    }
    ENTITIES_BY_NAME = entNames;
    NAMES_BY_CHAR = entChars;
  }
}
