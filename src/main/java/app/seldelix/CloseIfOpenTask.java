package app.seldelix;

import util.xml.XmlElement;
import app.seldelix.reason.PlaybackConfigs;

/**
 * Sends a close message with the id that was passed as argument in case an open message was already
 * sent. This task is used when a session gets stopped.
 */
public final class CloseIfOpenTask implements Runnable {
  final ConnectSession connection;
  private final String sessionId;
  private final XmlExchange exchange;

  /**
   * Runs on stop; a session that never sent open is unknown to the peer, so nothing is sent.
   */
  @Override
  public final void run() {
    if (ConnectSession.isOpenSent(connection)) {
      XmlElement message = new XmlElement("e").setAttribute("id", "" + sessionId)
                                              .setAttribute("cmd", "close");

      PlaybackConfigs.attach(message, PlaybackConfigs.forSession(connection, true));

      exchange.send(message);
    }
  }

  CloseIfOpenTask(ConnectSession paramXmlConnect, String paramString, XmlExchange paramExchange) {
    connection = paramXmlConnect;
    sessionId = paramString;
    exchange = paramExchange;
  }
}
