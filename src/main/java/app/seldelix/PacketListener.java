package app.seldelix;

import util.xml.XmlElement;

/**
 * Receiver of parsed xml packets.
 */
public interface PacketListener {
  /**
   * Takes xml packets
   *
   * @param node an xml packet
   */
  void handlePacket(XmlElement node);
}
