/*
 * The stop action of a RemoteSession. It sends the close packet, records that it was sent, and
 * unregisters the session only if the remote close has already arrived; RemoteSession.receive
 * handles the opposite order.
 */
package app.seldelix;

import util.xml.XmlElement;
import app.seldelix.reason.PlaybackConfigs;

/**
 * Sends a close message with the id that was passed as argument
 */
public final class CloseTask implements Runnable {
  final RemoteSession session;
  private final String sessionId;
  private final XmlExchange exchange;

  @Override
  public final void run() {
    XmlElement message = new XmlElement("e").setAttribute("id", "" + sessionId)
                                            .setAttribute("cmd", "close");
    // The playback config comes from the session, and the call passes whether the exchange is
    // still running.
    PlaybackConfigs.attach(message, PlaybackConfigs.forSession(session, !exchange.isStopped()));
    exchange.send(message);
    RemoteSession.markCloseSent(session);
    if (RemoteSession.isRemoteClosed(session)) exchange.unregisterSession(sessionId);
  }

  CloseTask(RemoteSession paramSeldeLix, String paramString, XmlExchange paramExchange) {
    session = paramSeldeLix;
    sessionId = paramString;
    exchange = paramExchange;
  }
}
