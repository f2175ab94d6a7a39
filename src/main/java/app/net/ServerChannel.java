/*
 * Wraps a ServerSocketChannel as a selectable listening endpoint that binds, sets address reuse
 * and accepts incoming connections as SocketConnection objects.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class ServerChannel extends SelectableConnection
  implements Acceptable
{
  ServerSocketChannel serverChannel;

  final AbstractSelectableChannel channel()
  {
    return this.serverChannel;
  }

  public final EndPoint takeBuffer()
  {
    // Reports the bound local address, converted to an EndPoint.
    return AddressUtil.toPeerAddress(this.serverChannel.socket().getLocalSocketAddress());
  }

  public final Connection accept()
    throws IOException
  {
    // A non-blocking channel with no pending connection gives null, which is passed on; an
    // accepted channel is wrapped as already connected.
    SocketChannel socketChannel = this.serverChannel.accept();
    return socketChannel == null ? null : new SocketConnection(socketChannel, true);
  }

  public final void write(EndPoint endPoint) throws IOException {
    // A null endpoint binds to a system-chosen port and local address, as ServerSocket.bind
    // allows.
    this.serverChannel.socket().bind(endPoint == null ? null : AddressUtil.toSocketAddress(endPoint));
  }

  public final void setFlag(boolean reuseAddress)
  {
    try {
      this.serverChannel.socket().setReuseAddress(reuseAddress);
    } catch (IOException ioException) {
      Log2.log("When setting reuseAddress: " + ioException, null, 138, "nio");
    }
  }

  ServerChannel(ServerSocketChannel serverSocketChannel) {
    this.serverChannel = serverSocketChannel;
  }
}
