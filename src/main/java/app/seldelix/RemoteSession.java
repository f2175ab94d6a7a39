/*
 * A session opened by the peer. The constructor gives the local Connection a SessionPacketHandler
 * as its listener, so the connection's outgoing packets return to the exchange tagged with this
 * id, and then hands the open packet to the connection. Later peer packets go to the connection
 * until a close stops the session; a second open is a protocol error. The session stops together
 * with its connection, and stopping sends the close through CloseTask. The session is unregistered
 * once both closeSent and remoteClosed are true, by whichever side sets its flag last.
 */
package app.seldelix;

import app.net.AsyncOperation;
import app.net.Log2;
import app.net.RunnableSpec;
import util.xml.XmlElement;
import app.seldelix.reason.ErrorMessages;
import app.seldelix.reason.PlaybackConfigs;

/**
 * A session which is opened remotely. Packets of this session are passed to a local Connection.
 */
public final class RemoteSession extends AsyncOperation implements Session {
  private boolean remoteClosed = false;

  private boolean closeSent = false;

  private final PacketListener packetHandler = new SessionPacketHandler(this);

  private Connection connection;

  private String sessionId;

  private XmlExchange exchange;

  /**
   * Creates a session opened by remote and immediately delivers the open packet to the
   * connection.
   */
  public RemoteSession(XmlExchange owner, String sessionId, Connection connection,
                       XmlElement message) {
    super(owner.component);
    this.connection = connection;
    // The listener is set before the open packet is handed over at the end of the constructor.
    connection.setListener(packetHandler);
    this.sessionId = sessionId;
    this.exchange = owner;
    stopTogether(connection);

    onStop(new CloseTask(this, sessionId, owner));

    this.connection.handlePacket(message);
  }

  @Override
  public final void receive(XmlElement packet) {
    if (remoteClosed) {
      Log2.log("We received a packet from remote after a was closed", 10, "xmlcon");
      return;
    }
    String cmd = packet.getAttribute("cmd", null);
    if ("close".equals(cmd)) {
      PlaybackConfigs config = PlaybackConfigs.parse(packet, false);
      // A close with no playback config counts as a normal stop.
      stop(config == null ? ErrorMessages.NO_ERROR : config);
      remoteClosed = true;
      // If our close already went out, this is the second half and the id can be dropped.
      if (closeSent) exchange.unregisterSession(sessionId);
    } else if ("open".equals(cmd)) {
      stop(ErrorMessages.protocolError("Remote send a second open packet"));
    } else {
      connection.handlePacket(packet);
    }
  }

  @Override
  public final void close() {}

  final static void markCloseSent(RemoteSession session) {
    session.closeSent = true;
  }

  final static boolean isRemoteClosed(RemoteSession session) {
    return session.remoteClosed;
  }

  final static XmlExchange getExchange(RemoteSession session) {
    return session.exchange;
  }

  final static String getSessionId(RemoteSession session) {
    return session.sessionId;
  }

  /**
   * Shuts the session down with the given error; SessionPacketHandler calls this when the user
   * tries to send a close.
   */
  final static boolean attach(RemoteSession session, RunnableSpec error) {
    return session.shutdown(error);
  }
}
