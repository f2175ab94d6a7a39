/*
 * Carries XML packets over a TCP socket, each packet followed by a zero byte. handlePacket writes
 * outgoing packets into an output buffer that the TcpConnection created in execute2 drains to the
 * socket. Incoming bytes go to inBuffer, seeded from the constructor's inbytes, where
 * SocketReader, set as the socket callback in execute2, splits them and passes parsed packets to
 * the public listener. The listener must be set before data arrives, and the exchange stops
 * together with the socket and the transport.
 */
package app.seldelix;

import app.net.AsyncOperation;
import app.net.Callback;
import app.net.Handler2;
import app.net.Log2;
import app.net.StopReason;
import app.net.SyncComponent;
import app.net.TcpConnection;
import app.util.BaseCodec;
import app.util.ByteValue;
import app.util.OctoBuffer;
import app.util.TextUtils2;
import util.xml.XmlElement;
import util.xml.XmlNode;

/**
 * <p>
 * Exchange for communication on a reliable TCP connection.
 * </p>
 */
public class SocketExchange extends AsyncOperation implements PacketSink {
  public PacketListener listener;
  private OctoBuffer buffer;
  private TcpConnection transport;
  private final OctoBuffer inBuffer = new OctoBuffer();
  private final Callback reader;
  public final Handler2 socket;
  private String label;

  @Override
  public final void handlePacket(XmlElement message) {
    // Packets are dropped unless the exchange is running; buffer and transport exist only after
    // execute2.
    if (!isRunning()) return;
    String xml = message.toIndentedString(2);

    if (shouldLog(xml, message)) {
      Log2.log("We send on socket:\n" + message, 15, this.label);
    }
    OctoBuffer outbuffer = this.buffer;

    // Non-ASCII text is converted to bytes with BaseCodec instead of being written as a plain
    // string.
    if (TextUtils2.isAscii(xml)) outbuffer.writeString(xml);
    else {
      outbuffer.writeBytes(BaseCodec.toBytes(xml));
    }
    // The zero terminator that SocketReader splits packets on.
    outbuffer.writeByte(0);

    this.transport.retryIfTimedOut();

    // The value read here is treated as the pending byte count; above 10485760 the peer is taken
    // as not reading, and the exchange stops with code 40099.
    if (this.buffer.readByte() > 10485760) {
      Log2.log("There are " + this.buffer.readByte()
          + " bytes in the buffer, we shutdown as the other end is most likely not reading data",
          138, this.label);
      stopWithCode(40099);
    }
  }

  @Override
  public final void onEvent(StopReason why) {
    this.transport.readAvailable();
    super.onEvent(why);
  }

  final static OctoBuffer getBuffer(SocketExchange exchange) {
    return exchange.inBuffer;
  }

  public SocketExchange(SyncComponent owner, ByteValue inbytes, Handler2 socket, String string) {
    super(owner);
    this.reader = new SocketReader(this);

    this.socket = socket;
    this.label = string;

    if (inbytes != null) this.inBuffer.fillFrom(inbytes);

    stopTogether(socket);
    attach(socket);
  }

  @Override
  protected final void execute2() {
    this.buffer = new OctoBuffer();
    this.transport = new TcpConnection(this.socket, this.buffer, (byte) 0);
    this.transport.port = 10006;
    this.transport.retryIfTimedOut();
    stopTogether(this.transport);

    this.socket.setCallback(this.reader);
    this.transport.execute();
  }

  /**
   * Always false here; subclasses may override it to log the traffic in both directions.
   */
  public boolean shouldLog(String xml, XmlNode node) {
    return false;
  }

  final static String getLabel(SocketExchange exchange) {
    return exchange.label;
  }

  final static boolean closeWithCode(SocketExchange exchange, int reason) {
    return exchange.stopWithCode(reason);
  }

  final static PacketListener getListener(SocketExchange exchange) {
    return exchange.listener;
  }
}
