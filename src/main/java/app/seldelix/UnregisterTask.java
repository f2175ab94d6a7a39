/*
 * The finish action registered by ConnectSession's constructor. It removes the session id from the
 * exchange's registry, so packets with that id are no longer routed to the session.
 */
package app.seldelix;

/**
 * Removes a session from a exchange holding the session.
 */
public final class UnregisterTask implements Runnable {
  final ConnectSession connection;
  private final XmlExchange exchange;
  private final String sessionId;

  @Override
  public final void run() {
    exchange.unregisterSession(sessionId);
  }

  UnregisterTask(ConnectSession paramXmlConnect, XmlExchange paramExchange, String paramString) {
    connection = paramXmlConnect;
    exchange = paramExchange;
    sessionId = paramString;
  }
}
