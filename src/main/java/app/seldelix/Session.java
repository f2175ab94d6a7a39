package app.seldelix;

import app.net.Stoppable;
import util.xml.XmlElement;

/**
 * A session registered in an exchange under its id, fed packets by the exchange.
 */
public interface Session extends ByteTable, Stoppable {

  /**
   * Closes the session when its exchange stops.
   */
  void close();

  /**
   * Delivers a packet from remote to session.
   */
  void receive(XmlElement packet);
}
