/*
 * A runnable that XmlExchange.start schedules to close every session in the exchange's registry.
 */
package app.seldelix;

/**
 * Closes all sessions of an exchange.
 */
public final class CloseAllTask implements Runnable {
  final XmlExchange exchange;

  @Override
  public final void run() {
    // A snapshot array of the registered sessions, each of which is closed in turn.
    Object[] sessions = XmlExchange.getSessions(exchange).values();

    for (int i = 0; i < sessions.length; i++) {
      ((Session) sessions[i]).close();
    }
  }

  CloseAllTask(XmlExchange paramXmlExchange) {
    exchange = paramXmlExchange;
  }
}
