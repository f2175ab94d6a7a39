/*
 * Writes an XmlNode tree as markup into a TextAppender. writeNode recurses through the children,
 * adding two spaces of indent per level, and keeps the current column as it writes. The public
 * option fields are set from a flag mask in the constructor and can be changed before writing.
 * cycleGuard holds the nodes whose children are being written, so a node met inside itself is
 * marked instead of being written again.
 */
package util.xml;

import app.collect.Comparators;
import app.collect.Cursor;
import app.collect.MapCursor;
import app.collect.MappedArrayCursor;
import app.collect.ObjectMap;
import app.collect.ObjectSet;
import app.net.Log2;
import app.util.ArrayUtil;
import app.util.CharArray;
import app.util.TextAppender;
import app.util.TextUtils2;

// XML and HTML pretty printer.
// Detects recursion and determines self-closing tags.
public final class XmlPrinter {

   /**
    * When set, every end tag is written as "</>" instead of repeating the name.
    */
   public boolean useShortEndTags;
   // Escape all non-ASCII characters to entities
   public boolean asciiOnly;
   // Insert newlines between elements
   public boolean prettyPrint;
   // Line separator written between lines
   public String newline;
   // Collapse runs of more than three same-named siblings
   public boolean collapseRuns;
   /**
    * Outside HTML mode, a childless element gets an explicit end tag instead of "/>".
    */
   public boolean noSelfClosing;
   /**
    * Values that XmlParser.isNmToken accepts are written without quotes.
    */
   public boolean unquotedAttrs;
   /**
    * When set, attributes are written in sorted key order instead of map order.
    */
   public boolean sortAttrs;
   /**
    * Controls whether newlines before children and end tags are followed by indent spaces.
    */
   public boolean indentClosing;

   public final TextAppender out;
   /**
    * In HTML mode, only the listed void elements self-close.
    */
   public boolean htmlMode;
   public final ObjectMap entities;
   /**
    * Holds the nodes on the current path. A node is removed once its children are written.
    */
   private final ObjectSet cycleGuard = new ObjectSet();

   /**
    * Characters written since the last line break.
    */
   private int column = 0;

   public XmlPrinter(TextAppender output) {
      this(output, 0);
   }

   /**
    * Bits 1, 4, 8, 16, 32 and 64 turn options on. Bits 2, 128 and 256 turn off pretty printing,
    * sorting and indented closing. So flags 0 gives pretty, sorted output, and flags 6 gives
    * single-line ASCII-only output.
    */
   public XmlPrinter(TextAppender output, int flags) {
      out = output;
      this.useShortEndTags = (flags & 1) != 0;
      this.asciiOnly = (flags & 4) != 0;
      this.prettyPrint = (flags & 2) == 0;
      this.newline = (flags & 8) != 0 ? XmlEscaper.lineSeparator : "\n";
      this.collapseRuns = (flags & 16) != 0;
      this.noSelfClosing = (flags & 32) != 0;
      this.unquotedAttrs = (flags & 64) != 0;
      this.sortAttrs = (flags & 128) == 0;
      this.indentClosing = (flags & 256) == 0;
      entities = XmlEntities.NAMES_BY_CHAR;
   }

   private void writeText(String text, boolean escape) {
      boolean linebreak = text.lastIndexOf('\n') >= 0;
      // Only when newline differs by reference from "\n" is the text split at line feeds and
      // rejoined with the chosen separator.
      if(newline != "\n" && linebreak) {
         // writeIndentedLines
         boolean first = true;
         for(String s : TextUtils2.splitString(text, '\n', true)) {
            if(!first) out.appendString(newline);
            if(escape)
               XmlEscaper.escapeInto(out, s, "&<>\r", asciiOnly, entities);
            else
               out.appendString(s);

            first = false;
         }
      } else {
         if(escape)
            XmlEscaper.escapeInto(out, text, "&<>\r", asciiOnly, entities);
         else
            out.appendString(text);
      }

      // After a line break, the column is the count of characters after the last '\n'. For
      // example, "ab\ncde" leaves column at 3.
      if(linebreak) {
         int lastBreak = text.lastIndexOf('\n');
         column = text.length() - (lastBreak + 1);
      } else {
         column += text.length();
      }
   }

   /**
    * Write the current node to the writer.
    */
   final void writeNode(int indent, XmlNode node) {
      // Text nodes are written escaped, with no tag.
      String content = node.getText();
      if(content != null) {
         writeText(content, true);
      } else {
         String tagName = node.getName2();
         boolean writeClose = true;

         // A comment node, whose tag is compared by reference, writes its "text" attribute
         // unescaped. A missing attribute gives a single space.
         if(tagName == "!--") {
            out.appendString("<!--");
            column += 4;
            writeText(node.getAttribute("text", " "), false);
            out.appendString("-->");
            column += 3;
            return;
         }

         // Write start of tag, if needed
         column += tagName.length() + 1;
         out.appendChar('<').appendString(tagName);

         MapCursor iter;
         // Keys are copied into an array and sorted, and each value is read back from the map by
         // its key.
         if(sortAttrs) {
            ObjectMap map = node.getAttributes();
            String[] strings = new String[map.size()];
            map.copyInto(strings);
            ArrayUtil.sort(Comparators.LONG, strings);
            iter = new MappedArrayCursor(strings, map);
         } else {
            iter = node.getAttributeMap();
         }

         // Whether the last attribute value was written without quotes
         boolean unquotedValue = false;
         // Length of the current line of attributes, -1 before the first one
         int lineLength = -1;
         while(iter.hasNext()) {
            String key = (String)iter.next();
            String val = (String)iter.value();

            // The first attribute starts the line at the indent. Later ones add one for the
            // separating space.
            if(lineLength != -1) ++lineLength; else lineLength = indent;
            // Each attribute is rendered into its own buffer first, so its width is known before
            // deciding whether to wrap.
            CharArray temp = new CharArray();
            temp.appendString(key).appendChar('=');
            if(unquotedAttrs && XmlParser.isNmToken(val)) {
               temp.appendString(val);
               unquotedValue = true;
            } else {
               XmlEscaper.writeAttrValue(temp, val, asciiOnly, entities);
               unquotedValue = false;
            }

            if(prettyPrint) {
               lineLength += temp.size;
               // For example, at indent 4 a line at 78 plus the space and a 10-char attribute
               // reaches 89. That wraps to 8 spaces, and lineLength becomes 18. The column is set
               // one short because the shared update below adds the space.
               if(lineLength > 80 && lineLength > indent + 4) {
                  int wrapIndent = indent + 4;
                  out.appendString(newline).appendRepeated(' ', wrapIndent);
                  column = wrapIndent - 1;
                  lineLength = temp.size + wrapIndent;
               } else {
                  out.appendChar(' ');
               }
            } else {
               out.appendChar(' ');
            }

            out.appendValue(temp);
            column += temp.size + 1;
         }

         // Self-closing if no children
         if(node.getChildCount() == 0 && (
            htmlMode ? (
                     tagName == "img" ||
                     tagName == "br" ||
                     tagName == "hr" ||
                     tagName == "input" ||
                     tagName == "param" ||
                     tagName == "area" ||
                     tagName == "link" ||
                     tagName == "col" ||
                     tagName == "base" ||
                     tagName == "meta")
                : !noSelfClosing
         )) {
            // After an unquoted value, a space keeps the slash out of the value, giving a=b />
            // instead of a=b/>.
            if(unquotedValue) {
               column++;
               out.appendChar(' ');
            }
            out.appendString("/>");
            column += 2;
            writeClose = false;
         } else {
            // A node already in the guard is written as a cycle marker and its children are
            // skipped.
            if(!cycleGuard.add(node)) {
                Log2.log("Recursive XML detected!", 5, "XMLfmt");
                // This ends the start tag, so the node's children and end tag are skipped.
                out.appendString("/CYCLE/>");
                column += 8;
                writeClose = false;
            } else {
               out.appendChar('>');
               column++;
            }
         }

         if(writeClose) {
            // Recurse on all our children
            boolean breakNeeded = false;
            Cursor children = node.childIterator();
            String lastName = null;
            int runLength = 0;
            while(children.hasNext()) {
               XmlNode child = (XmlNode)children.next();
               // The first three children in a run of the same name are written and later ones are
               // skipped. When the run ends, writeCollapsed reports the rest. Five li siblings in
               // a row give "...2 more nodes with name 'li'...".
               if(collapseRuns) {
                  if(child.getName2().equals(lastName)) {
                     ++runLength;
                     if(runLength > 3) {
                        continue;
                     }
                  } else {
                     if(runLength > 3) {
                        runLength -= 3;
                        writeCollapsed(indent + 2, lastName, runLength);
                     }
                     lastName = child.getName2();
                     runLength = 1;
                  }
               }

               // Text children never get a newline before them, and neither does the element right
               // after text, so mixed content stays inline.
               boolean hasText = child.getText() != null;
               if(!breakNeeded && prettyPrint && !hasText) {
                  out.appendString(newline);
                  if(indentClosing) out.appendRepeated(' ', indent + 2);
               }

               writeNode(indent + 2, child);
               breakNeeded = hasText;
            }

            if(collapseRuns && runLength > 3) {
               runLength -= 3;
               writeCollapsed(indent + 2, lastName, runLength);
            }

            // The end tag goes on its own line unless the last child was text. An element with no
            // children still gets the line break.
            if(prettyPrint && !breakNeeded) {
               out.appendString(newline);
               if(indentClosing) out.appendRepeated(' ', indent);
            }

            // Removing the node here means a node repeated as a sibling is written in full again.
            // Only a node nested inside itself gets the cycle marker.
            cycleGuard.remove(node);

            if(useShortEndTags) {
               out.appendString("</>");
               column += 3;
            } else {
               out.appendString("</").appendString(node.getName2())
                  .appendString(">");
               column += node.getName2().length() + 3;
            }
         }
      }
   }

   /**
    * Writes the count on its own line, at the child indent.
    */
   private void writeCollapsed(int indent, String name, int len) {
      out.appendString(newline).appendRepeated(' ', indent).
         appendString("...");
      out.appendInt(len).appendString(" more nodes with name '");
      out.appendString(name).appendString("'...");
   }
}
