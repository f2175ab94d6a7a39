package app.seldelix;

import util.xml.XmlElement;
import app.seldelix.reason.ErrorMessages;

/**
 * Forwards packets sent by the local connection to the exchange, tagged with the session id.
 */
public final class SessionPacketHandler implements PacketListener {
  final RemoteSession session;

  SessionPacketHandler(RemoteSession session) {
    this.session = session;
  }

  @Override
  public final void handlePacket(XmlElement packet) {
    if ("close".equals(packet.getAttribute("cmd", null))) {
      RemoteSession.attach(session, ErrorMessages.fail("User should not send a close node"));
    } else {
      packet.setAttribute("id", "" + RemoteSession.getSessionId(session));
      RemoteSession.getExchange(session).send(packet);
    }
  }
}
