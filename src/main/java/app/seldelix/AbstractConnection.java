/*
 * Base for connections run as asynchronous operations. handlePacket takes a packet to send and
 * looks up its cmd attribute, or its element name, in a history map. It then passes the packet to
 * the subclass's process, and a DecodeException from process stops the connection. deliver hands
 * received packets to the listener given by setListener, so the listener must be set before
 * anything is delivered.
 */
package app.seldelix;

import app.net.AsyncOperation;
import app.net.SyncComponent;
import app.collect.ObjectHashMap;
import app.util.DecodeException;
import util.xml.XmlElement;
import app.seldelix.reason.ErrorMessages;

public abstract class AbstractConnection extends AsyncOperation implements Connection {
  private PacketListener listener;
  private final ObjectHashMap history = new ObjectHashMap();

  @Override
  public final void handlePacket(XmlElement packet) {
    if (!isStopped()) {
      String key = packet.getAttribute("cmd", packet.name);
      this.history.apply(key);
      try {
        process(packet);
      } catch (DecodeException e) {
        stop(ErrorMessages.fromException(e));
      }
    }
  }

  public AbstractConnection(SyncComponent owner) {
    super(owner);
  }

  public final void deliver(XmlElement node) {
    if (!isStopped()) this.listener.handlePacket(node);
  }

  @Override
  public final void setListener(PacketListener paramPacketConsumer) {
    this.listener = paramPacketConsumer;
  }

  public abstract void process(XmlElement message) throws DecodeException;
}
