/*
 * Writes text and attribute values as XML. Characters that must not appear literally become named
 * or numeric references, and attribute values go in quotes. It also flattens a mixed collection
 * into elements.
 */
package util.xml;

import app.collect.Cursor;
import app.collect.LinkedChain;
import app.collect.ObjectMap;
import app.collect.ValueCollection;
import app.util.TextAppender;
import app.util.TextUtils2;

public final class XmlEscaper {

    public static final String lineSeparator = System.getProperty("line.separator").intern();

    /**
     * Elements are kept as they are. Any other item must be an ElementSource, or the cast throws
     * ClassCastException.
     */
    public static LinkedChain collectChildren(ValueCollection children) {
        LinkedChain matched = new LinkedChain();
        for(Cursor iter = children.iterator(); iter.hasNext();) {
            Object item = iter.next();
            if(item instanceof XmlElement) {
                matched.add(item);
                continue;
            }
            matched.add(((ElementSource)item).getElement());
        }
        return matched;
    }

    public static TextAppender escapeInto(TextAppender out,
        String text,
        String requireEscape,
        boolean asciiOnly,
        ObjectMap customEntities)
   {
      // With no table given, the shared XmlEntities table supplies entity names.
      if(customEntities == null) customEntities = XmlEntities.NAMES_BY_CHAR;

      for(int codePoint, i = 0; i < text.length(); ++i) {
         codePoint = text.codePointAt(i);
         // An ASCII character passes through unless it is '&', is listed in requireEscape, or is a
         // control character other than CR, LF or tab.
         if(codePoint < 127) {
            if(codePoint != '&' &&
               requireEscape.indexOf((char)codePoint) < 0 &&
               (codePoint >= 32 || codePoint == '\r' || codePoint == '\n' ||
               codePoint == '\t')
            ) {
               out.appendChar((char)codePoint);
               continue;
            }
         } else {
            // A code point above 0xffff takes two chars, so the loop steps over the low surrogate.
            if(codePoint > 0xffff) ++i;
            if(!asciiOnly && TextUtils2.isPrintable(codePoint)) {
               out.appendCodePoint(codePoint);
               continue;
            }
         }

         out.appendChar('&');
         // Named entity, if one is known
         String escape = null;
         // An apostrophe never gets a named entity, and neither does a code point above 0xffff.
         // For example, '\'' becomes "&#39;".
         if(codePoint != '\'' && codePoint <= 0xffff)
            escape = (String)customEntities.apply((char)codePoint);

         if(escape != null) {
            out.appendString(escape);
         } else {
            // Otherwise a numeric character reference
            out.appendChar('#');
            // Decimal below 1000, hexadecimal above, e.g. 233 gives "&#233;" and 8364 gives
            // "&#x20ac;".
            if(codePoint < 1000) {
               out.appendInt(codePoint);
            } else {
               out.appendChar('x').appendString(Integer.toHexString(codePoint));
            }
         }
         out.appendChar(';');
      }
      return out;
   }

   public static TextAppender writeAttrValue(TextAppender out,
      String val, boolean asciiOnly, ObjectMap customEntities)
   {
      // Don't escape things that don't need to be escaped
      if(val.indexOf('<') < 0 && val.indexOf('&') < 0
      && val.indexOf('\n') < 0 &&  TextUtils2.isAscii(val)) {
          // Double quotes are preferred. A value with '"' but no '\'' goes in single quotes, so
          // a"b is written as 'a"b'.
          if(val.indexOf('"') < 0) {
              return out.appendChar('"').appendString(val).appendChar('"');
          } else if(val.indexOf('\'') < 0) {
              return out.appendChar('\'').appendString(val).appendChar('\'');
          }
      }
      // Values with both quote kinds, or with '<', '&', a newline or non-ASCII text, are escaped
      // inside double quotes.
      escapeInto(out.appendChar('"'), val, "&<\"\n", asciiOnly, customEntities).
         appendChar('"');
      return out;
   }
}
