/*
 * Writes a map as a query string of key or key=value pairs joined by '&', percent-encoding keys
 * and values; an empty map writes nothing.
 */
package app.net;

import app.collect.MapCursor;
import app.collect.ObjectMap;
import app.util.PercentEncoder;
import app.util.TextAppender;

public final class QueryStringWriter
{
  /**
   * A distinct String object, so identity comparison tells it apart from any other "true" string;
   * used as a value it makes the key be written alone.
   */
  public static final String trueValue = new String("true");

  public static void writeQuery(ObjectMap query, TextAppender out) {
    if (!query.isEmpty()) {
      MapCursor cursor = query.keyCursor();
      // Breaking before the '&' leaves no trailing separator: entries a=1 and b with a null value
      // give a=1&b, in cursor order.
      do {
        String key = (String)cursor.next();
        String value = (String)cursor.value();

        PercentEncoder.DEFAULT.encode(out, key);
        // Values are compared by reference: the same object as this literal writes =true
        // unencoded, while null or trueValue write only the key.
        if (value == "真true")
          out.appendString("=true");
        else if ((value != null) && (value != trueValue))
          PercentEncoder.DEFAULT.encode(out.appendChar('='), value);
        if (!cursor.hasNext())
          break;
        out.appendString("&");
      }while (true);
    }
  }
}
