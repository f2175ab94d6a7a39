/*
 * Multiplexes sessions over one packet stream by the id attribute. handlePacket routes each
 * incoming packet to the registered session with that id, an open for an unknown id creates a
 * RemoteSession over a connection from sessionFactory, and any other packet is logged and dropped.
 * createConnection makes locally opened ConnectSessions whose ids are the prefix plus a value from
 * a static sequence. All sessions send through send to packetListener, which must be set first,
 * and each session stays in the registry until it is unregistered.
 */
package app.seldelix;

import app.net.Assert;
import app.net.AsyncOperation;
import app.net.Log2;
import app.net.SyncComponent;
import app.collect.ObjectHashMap;
import app.util.Sequence;
import app.util.ValueParser;
import util.xml.XmlElement;
import app.seldelix.reason.ErrorMessages;
import app.seldelix.reason.PlaybackConfigs;

public final class XmlExchange extends AsyncOperation implements ByteTable, PacketSink,
    ExchangeSessionFactory {
  public SessionFactory sessionFactory;
  public PacketListener packetListener;
  private static final Sequence idGenerator = new Sequence();

  private final ObjectHashMap sessions = new ObjectHashMap();

  private final String prefix;

  @Override
  public final void handlePacket(XmlElement packet) {
    String id = ValueParser.getAttribute(packet, "id");
    // A packet without an id cannot be routed, so the whole exchange stops.
    if (id == null) {
      stop(ErrorMessages.protocolError("no id attribute"));
      return;
    }

    Session session = (Session) sessions.apply(id);
    if (session != null) {
      session.receive(packet);
      return;
    }

    if ("open".equals(packet.getAttribute("cmd", null))) {
      String type = packet.getAttribute("type", null);
      // With an unknown type or no factory, the open is refused at once by a close carrying an
      // unknown-type error, and nothing is registered.
      if ((type == null) || (sessionFactory == null)) {
        XmlElement reply = new XmlElement("e").setAttribute("id", id)
                                              .setAttribute("cmd", "close");
        PlaybackConfigs.attach(reply, ErrorMessages.unknownType(type));
        send(reply);
        return;
      }
      new ObjectHashMap().put(SessionFactory.version, packet);

      Connection connection = this.sessionFactory.createConnection(type);

      Session result = new RemoteSession(this, id, connection, packet);

      registerSession(result, id);

      return;
    }

    Log2.log("Recieved xml for unknown session " + id + "; ignores it.", 10, "xmlcon");
  }

  final static ObjectHashMap getSessions(XmlExchange exchange) {
    return exchange.sessions;
  }

  public XmlExchange(SyncComponent owner) {
    super(owner);

    this.prefix = "s";
  }

  @Override
  public final Connection createConnection(String type) {
    // The generator is static and shared by every exchange, so ids stay distinct across exchanges
    // with the same prefix.
    String id = this.prefix + idGenerator.nextValue();
    ConnectSession session = new ConnectSession(this, type, id);

    registerSession(session, id);
    return session;
  }

  public final void send(XmlElement message) {
    this.packetListener.handlePacket(message);
  }

  final void unregisterSession(String id) {
    Log2.log(this.prefix + " unregisters session " + id, 15, "xmlcon");
    this.sessions.remove2(id);
  }

  public final void start() {
    if (!isStopped())
      Assert.check(false,
          "prirono.client.xml.exchange.SeldeLixFactoryExchangeFromXmlExchange.java(SeldeLixFactoryExchangeFromXmlExchange.java:78)");
    // Closing the sessions is scheduled on the component instead of being done inline.
    this.component.schedule(new CloseAllTask(this));
  }

  private void registerSession(Session session, String id) {
    attachChild(session);
    this.sessions.put(id, session);
  }
}
