/*
 * Contract for starting a connection to an endpoint and for creating a Receiver for a socket
 * context.
 */
package app.net;

public abstract interface ConnectionFactory
{
  public abstract void connect(EndPoint endPoint, boolean flag, TcpAddress address, ConnectingStream stream);

  public abstract Receiver create(SocketContext context, TcpAddress address);
}
