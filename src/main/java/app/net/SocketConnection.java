/*
 * Connection over a java.nio SocketChannel that connects, binds, reads and writes, and tracks
 * whether the socket counts as connected. An IOException from connect, read or write disposes the
 * connection before being rethrown. Reads go through a byte array borrowed from a shared
 * BufferPool, and disposal removes any pool key from a static map under a shared lock.
 */
package app.net;

import app.collect.ObjectHashMap;
import app.util.BinaryReader;
import app.util.OctoBuffer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class SocketConnection extends SelectableConnection
  implements Connection
{
  private String poolKey;
  /**
   * Set when connect or isConnected succeeds or when binding; takeBuffer reports an address only
   * while it is true, and dispose clears it.
   */
  private boolean connected;
  private SocketChannel channel;
  /**
   * Static state shared by every connection: a map keyed by pool key, its lock, and reusable read
   * buffers.
   */
  private static final ObjectHashMap sharedPool = new ObjectHashMap();

  private static final Monitor poolLock = Monitor.monitorFor("NIOSocketChannel");

  private static final BufferPool buffers = new BufferPool();

  final AbstractSelectableChannel channel()
  {
    return this.channel;
  }

  public final EndPoint localAddress()
  {
    // Returns the peer's address and port, or null without a channel or before the socket is
    // connected.
    if (this.channel == null) {
      return null;
    }
    InetSocketAddress remoteAddress = (InetSocketAddress)this.channel.socket().getRemoteSocketAddress();
    return remoteAddress == null ? null : new EndPoint(remoteAddress.getAddress().getAddress(), remoteAddress.getPort());
  }

  public final int write(BinaryReader source) throws IOException {
    ByteBuffer secondBuffer = null;
    ByteBuffer firstBuffer;
    // When isEmpty is true, two spans go out in one gathering write: from readInt3 to the array's
    // end, then from index 0 up to getLength.
    if (source.isEmpty()) {
      byte[] bytes = source.readBytes2();
      firstBuffer = ByteBuffer.wrap(bytes, source.readInt3(), bytes.length - source.readInt3());

      secondBuffer = ByteBuffer.wrap(bytes, 0, source.getLength());
    }
    else {
      // Otherwise a single span of readByte bytes starting at readInt3.
      firstBuffer = ByteBuffer.wrap(source.readBytes2(), source.readInt3(), source.readByte());
    }
    try {
      int written;
      if (secondBuffer == null)
        written = this.channel.write(firstBuffer);
      else
        written = (int)this.channel.write(new ByteBuffer[] { firstBuffer, secondBuffer });
      // readLongAt is called only with a positive count and is skipped when nothing was written.
      if (written > 0)
        source.readLongAt(written);
      return written;
    } catch (IOException writeError) {
      dispose(); throw writeError;
    }
  }

  public final boolean connect(EndPoint endPoint)
    throws IOException
  {
    try
    {
      // true means connected at once; false means the connect is pending and must be completed
      // through isConnected.
      boolean done = this.channel.connect(new InetSocketAddress(endPoint.address.toInetAddress(), endPoint.port));
      if (done)
        this.connected = true;
      return done;
    }
    catch (IOException connectError)
    {
      dispose(); throw connectError;
    }
  }

  public final void finishConnect() throws IOException {
    // Half-closes the socket: output is shut down while input stays readable.
    this.channel.socket().shutdownOutput();
  }

  public final EndPoint takeBuffer()
  {
    EndPoint endPoint = null;
    // Until a connect or bind succeeds there is no local address to report.
    if (this.connected) {
      SocketAddress localSocketAddress = this.channel.socket().getLocalSocketAddress();
      if (localSocketAddress != null)
        endPoint = AddressUtil.toPeerAddress(localSocketAddress);
    }
    return endPoint;
  }

  SocketConnection(SocketChannel socketChannel, boolean isConnected) {
    this.poolKey = null;
    this.connected = isConnected;
    this.channel = socketChannel;
  }

  public final void write(EndPoint endPoint) throws IOException {
    // Binding marks the connection as connected, so takeBuffer reports the bound address.
    this.channel.socket().bind(AddressUtil.toSocketAddress(endPoint));
    this.connected = true;
  }

  public final void setFlag(boolean reuseAddress)
  {
    try {
      this.channel.socket().setReuseAddress(reuseAddress);
    } catch (IOException ioException) {
      // Failure is logged, not thrown.
      Log2.log("When setting setReuseAddress: " + ioException, null, 138, "nio");
    }
  }

  public final boolean isConnected()
    throws IOException
  {
    try
    {
      // finishConnect returns false while the connection is still pending.
      boolean done = this.channel.finishConnect();
      if (done)
        this.connected = true;
      return done;
    }
    catch (IOException connectError)
    {
      String message = connectError.getMessage();

      // A message that is null, 11 characters or shorter, or without 'r' at index 11 is rethrown
      // as InterruptedIOException carrying that message; any other is rethrown unchanged.
      if ((message == null) || (message.length() <= 11) || (message.charAt(11) != 'r')) {
        throw new InterruptedIOException(new StringBuilder().append("").append(connectError.getMessage()).toString());
      }throw connectError;
    }
  }

  public final void dispose()
  {
    super.dispose();
    this.connected = false;
    // The key is checked again under poolLock so that concurrent disposals remove it from
    // sharedPool only once.
    if (this.poolKey != null) {
      synchronized (poolLock) {
        if (this.poolKey != null) {
          sharedPool.remove2(this.poolKey);
          this.poolKey = null;
        }
      }
    }
  }

  public final int read(OctoBuffer target, int maxBytes)
    throws IOException
  {
    int count = 0;
    // The chunk goes back to the pool in finally, even when the read fails.
    byte[] chunk = buffers.acquire();
    try {
      // The read is capped by both maxBytes and the chunk size: maxBytes 100 with a 4096-byte
      // chunk reads at most 100; a negative maxBytes makes ByteBuffer.wrap throw.
      ByteBuffer buffer = ByteBuffer.wrap(chunk, 0, maxBytes >= chunk.length ? chunk.length : maxBytes);

      try
      {
        count = this.channel.read(buffer);
      } catch (IOException readError) {
        dispose(); throw readError;
      }
      // -1 marks end of stream: nothing is copied and -1 is returned.
      if (count != -1)
        target.writeRange(chunk, 0, count);
    }
    finally
    {
      buffers.release(chunk);
    }
    return count;
  }
}
