/*
 * Endpoint that wraps the XmlNode given at construction and reports Protocols.DEFAULT as its
 * protocol, whatever the node holds.
 */
package app.net;

import util.xml.XmlNode;

public final class ContextHolder implements Endpoint2 {
   private final XmlNode node;

   @Override
   public final ProtocolInfo protocol() {
      return Protocols.DEFAULT;
   }

   @Override
   public final XmlNode node() {
      return this.node;
   }

   public ContextHolder(XmlNode node) {
      this.node = node;
   }
}
