package app.net;

import util.xml.XmlNode;

/**
 * A configured end: its configuration node and the protocol spoken there.
 */
public interface Endpoint2
{
   ProtocolInfo protocol();

   XmlNode node();
}
