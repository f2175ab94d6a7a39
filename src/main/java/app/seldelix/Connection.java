package app.seldelix;

import app.net.Stoppable;
import util.xml.XmlElement;

/**
 * Local endpoint of a session; handlePacket sends outward, the listener receives inbound packets.
 */
public interface Connection extends ByteTable, PacketSink, Stoppable {

  /**
   * Sets the listener of the connection, that will be called when we receive a xml packet.
   */
  void setListener(PacketListener paramPacketConsumer);

  /**
   * Sends an xml packet to remote.
   */
  @Override
  void handlePacket(XmlElement paramXmlNode);
}
