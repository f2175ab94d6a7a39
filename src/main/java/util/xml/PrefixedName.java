/*
 * Pairs a node with a prefix. Its description comes from XmlNode.describeNode only when getName or
 * toString is called, and its location comes straight from the node.
 */
package util.xml;

import app.util.Describable;
import app.util.SourceLocation;

/**
 * Describes a node under a prefix.
 */
public final class PrefixedName implements Describable {
   final XmlNode node;
   private final String prefix;

   PrefixedName(XmlNode node, String prefix) {
      this.node = node;
      this.prefix = prefix;
   }

   @Override
   public String getName() {
      return XmlNode.describeNode(node, prefix);
   }

   @Override
   public String toString() { return getName(); }

   @Override
   public SourceLocation getCursor() { return node.getCursor(); }
}
