/*
 * A locally opened session. Packets the local user sends pass through process, which requires open
 * first and only once, tags each packet with the session id and sends it through the exchange.
 * Peer packets arrive in receive, which requires exactly one isopen before any other counted
 * command and then delivers them to the listener. Sending open adds this session as a preventor,
 * which is removed when the peer closes or when close() runs after the stop. Stopping sends a
 * close only if open went out, and finishing unregisters the id.
 */
package app.seldelix;

import app.net.Assert;
import app.net.Log2;
import app.util.DecodeException;
import util.xml.XmlElement;
import app.seldelix.reason.ErrorMessages;
import app.seldelix.reason.PlaybackConfigs;

public final class ConnectSession extends AbstractConnection implements Session {
  private boolean openSent = false;
  private boolean closed = false;
  private boolean isopenSeen = false;
  private XmlExchange exchange;
  private String sessionId;
  private String type;

  @Override
  public final void process(XmlElement message) throws DecodeException {
    String cmd = message.getAttribute("cmd", null);

    if ("close".equals(cmd)) throw new DecodeException(message,
        "User should not send close messages");

    boolean isOpen = "open".equals(cmd);
    // Status commands and cmd-less packets skip this check. Otherwise open is allowed only while
    // openSent is false and any other command only once it is true, so a data command before open
    // throws.
    if ((cmd != null) && (!cmd.startsWith("status")) && (isOpen == this.openSent)) {
      throw new DecodeException(message,
          "An open message must be sent as the first message only; we were about to send an unexpected "
              + cmd + " message to peer");
    }

    if (isOpen) {
      message.setAttribute("type", this.type);
      this.openSent = true;
      // Sending open holds back completion, with this session as preventor, until the close.
      Assert.check(addPreventor((Object) this),
          "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
    }
    // Every outgoing packet, open included, carries the session id so the exchange can route it.
    message.setAttribute("id", "" + this.sessionId);
    this.exchange.send(message);
  }

  public ConnectSession(XmlExchange owner, String type, String id) {
    super(owner.component);
    this.exchange = owner;
    this.sessionId = id;
    this.type = type;

    onStop(new CloseIfOpenTask(this, id, this.exchange));

    onFinish(new UnregisterTask(this, owner, id));
  }

  @Override
  public final void receive(XmlElement packet) {
    if (this.closed) {
      Log2.log("We received a packet from remote after a close", 10, "xmlcon");
      return;
    }
    String cmd = packet.getAttribute("cmd", null);
    if ("close".equals(cmd)) {
      this.closed = true;
      if (!isStopped()) stop(PlaybackConfigs.parse(packet, true));
      // Releases the preventor added when open was sent; it is skipped if open never went out.
      if (this.openSent) removePreventor((Object) this);
    } else {
      if (((cmd != null) && (!cmd.startsWith("status")))) {
        // The equality is an error in two cases: a command other than isopen arriving before
        // isopen, or a second isopen.
        if ("isopen".equals(cmd) == this.isopenSeen) {
          stop(ErrorMessages.protocolError("We expect to receive an isopen message exacly once; we received unexpected message "
              + cmd + " from peer"));
          return;
        }
        this.isopenSeen = true;
      }

      deliver(packet);
    }
  }

  @Override
  public final void close() {
    if (!isStopped()) Assert.check(false,
        "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
    // There is nothing to release if open was never sent or the peer has already closed, which
    // also keeps removePreventor to a single call.
    if ((!this.openSent) || (this.closed)) return;
    this.closed = true;
    removePreventor((Object) this);
  }

  final static boolean isOpenSent(ConnectSession session) {
    return session.openSent;
  }

  @Override
  public final String toString() {
    return this.sessionId;
  }
}
