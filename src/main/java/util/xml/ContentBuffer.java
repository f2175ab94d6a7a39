/*
 * Builds a list of nodes in document order and merges consecutive pieces of text into one
 * TextNode. Text is written into the shared buffer from bufferFor. The add and finish methods
 * flush that text first, so it stays ahead of the next element.
 */
package util.xml;

import app.collect.LinkedChain;
import app.util.CharArray;
import app.util.SourceLocation;

public final class ContentBuffer {

   final XmlParser options;
   boolean hasFlushed;
   final LinkedChain nodes;
   private SourceLocation pendingSource;
   SourceLocation lastSource;
   final CharArray buffer;

   public final void add(XmlElement component) {
      this.flushText();
      this.nodes.add(component);
   }

   /**
    * A TextNode is added when bufferFor was called since the last flush, or when lastSource is set
    * and an earlier flush wrote text. Both sources and the buffer are then cleared.
    */
   final void flushText() {
      if(this.pendingSource != null) {
         this.nodes.add(new TextNode(this.pendingSource, this.buffer.toString()));
         this.hasFlushed = true;
      } else if(this.lastSource != null && this.hasFlushed) {
         this.nodes.add(new TextNode(this.lastSource, this.buffer.toString()));
      }
      this.buffer.reset();
      this.pendingSource = null;
      this.lastSource = null;
   }

   public ContentBuffer(XmlParser parser) {
      hasFlushed = false;
      this.options = parser;
      nodes = new LinkedChain();
      this.pendingSource = null;
      this.lastSource = null;
      this.buffer = new CharArray();
   }

   public final CharArray bufferFor(SourceLocation source) {
      // Only the first source since the last flush is kept, so merged text carries the location of
      // its first piece.
      if(pendingSource == null) pendingSource = source;
      return buffer;
   }

   public final LinkedChain finish() {
      flushText();
      return nodes;
   }
}
