package app.net;

import app.collect.ObjectHashMap;
import app.util.OctoBuffer;
import app.util.TextAppender;
import util.xml.XmlElement;

/**
 * A TCP address: IP address and port.
 */
public final class TcpAddress extends SocketStream
{
   public final EndPoint address;
   public final int port;
   public final boolean reuseAddr;

   public TcpAddress(EndPoint address)
   {
      super(null);
      this.address = address;
      // Copied from the endpoint at construction; port 0 marks a dynamic address.
      this.port = address.port;
      this.reuseAddr = false;
   }

   /**
    * Starts a connect on the context's component; the stream ends with the outcome. Bytes in the
    * buffer are sent first once connected.
    */
   @Override
   public final ConnectingStream connect(SocketContext context, Route route, OctoBuffer buffer)
   {
      ConnectingStream stream = new ConnectingStream(context, this, buffer);
      // The connect is handed to the component; callers get the stream at once and learn the
      // outcome through it.
      context.component.scheduleMT(new ConnectTask(context, stream, route, this));
      return stream;
   }

   /**
    * Binds a listener at this address; port 0 lets the system choose one.
    */
   @Override
   public final Receiver listen(SocketContext context)
   {
      return context.socketSystem.timer.create(context, this);
   }

   @Override
   public final SocketStream withScope(Scope scope)
   {
      // A TCP address wraps nothing, so every scope leaves it as it is.
      return this;
   }

   @Override
   public final TcpAddress getConfig()
   {
      return this;
   }

   @Override
   public final int port()
   {
      return port;
   }

   @Override
   public final boolean isDynamic()
   {
      return port == 0;
   }

   @Override
   public final boolean isWildcard()
   {
      return address.address.sameAddress(IpAddress.ANY);
   }

   @Override
   public final TextAppender appendTo(TextAppender appender)
   {
      return appender.appendString("tcp:").appendString(address.toString());
   }

   @Override
   protected final XmlElement toXml(ObjectHashMap attributes)
   {
      attributes.put("address", address.toString());
      return new XmlElement("tcp", attributes);
   }

   @Override
   public final boolean sameAs(Object other)
   {
      // Equal by endpoint only; reuseAddr and flags do not count.
      return other instanceof TcpAddress && address.equals(((TcpAddress) other).address);
   }

   @Override
   public final int hashCode()
   {
      // Must stay consistent with sameAs, so it comes from the endpoint alone.
      return address.hashCode() ^ 0x7c1d;
   }
}
