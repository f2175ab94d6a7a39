/*
 * Wraps an element and forwards each read to it, except for children. Children come back as a list
 * of wrapped nodes, so the wrapping reaches the whole subtree. The wrap method wraps only
 * XmlElement instances, which includes TextNode because it extends XmlElement, and returns any
 * other node unchanged.
 */
package util.xml;

import app.collect.Cursor;
import app.collect.IndexedCollection;
import app.collect.MapCursor;
import app.collect.ObjectMap;
import app.collect.RingBuffer;
import app.util.SourceLocation;

public final class ImmutableNode extends XmlNode {

   private XmlNode wrapped;
   private RingBuffer cachedAttrs;

   @Override
   public String getName2() {
      return wrapped.getName2();
   }

   @Override
   public IndexedCollection getChildren() {
      // The wrapped list is built on the first call and cached. Children added to the wrapped node
      // afterwards do not show here.
      if(cachedAttrs == null) {
         IndexedCollection contents = wrapped.getChildren();
         // The list is sized to the child count, so it holds every child without growing.
         RingBuffer children = new RingBuffer(contents.size(), (byte) 0);
         for(Cursor iter = contents.iterator(); iter.hasNext();) {
            children.add(ImmutableNode.wrap((XmlNode)iter.next()));
         }
         cachedAttrs = children;
      }
      return cachedAttrs;
   }

   private ImmutableNode(XmlNode wrap) {this.wrapped = wrap;}

   public static XmlNode wrap(XmlNode node) {
      // Every XmlElement gets a new wrapper on each call, so two wraps of the same node are
      // distinct objects.
      return node instanceof XmlElement ? new ImmutableNode(node) : node;
   }

   @Override
   public boolean hasAttribute(String name) {
      return wrapped.hasAttribute(name);
   }

   @Override
   public ObjectMap getAttributes() {
      return wrapped.getAttributes();
   }

   @Override
   public MapCursor getAttributeMap() {
      return wrapped.getAttributeMap();
   }

   @Override
   public String getText() {
      return wrapped.getText();
   }

   @Override
   public SourceLocation getCursor() {
      return wrapped.getCursor();
   }

   @Override
   public String getAttribute(String key, String dflt) {
      return wrapped.getAttribute(key, dflt);
   }
}
