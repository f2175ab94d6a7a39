/*
 * Socket route that wraps an inner SocketStream and tags connections with an int prefix.
 * Connecting writes the prefix as two bytes ahead of any buffered data and then connects through
 * the inner stream, while listening binds a PrefixStream to the inner stream through
 * PrefixDispatcher. Equality and hashing depend on the prefix and inner stream, and the MARKED
 * option adds an '@' to the printed form and wraps connections in PrefixConnector. Prefix 99999
 * makes isDynamic true.
 */
package app.net;

import app.net.base.collect.FlagSet;
import app.collect.ObjectHashMap;
import app.util.OctoBuffer;
import app.util.TextAppender;
import util.xml.XmlElement;

public final class PrefixedSocket extends SocketStream {
   public final int prefix;
   public final SocketStream inner;

   @Override
   public final Route2 wrapped() {
      return this.inner;
   }

   /**
    * For inner text "X" with prefix 2 the result is "X[2]", or "X[2@]" when marked.
    */
   @Override
   public final TextAppender appendTo(TextAppender appender) {
      this.inner.appendTo(appender).appendChar('[').appendInt(this.prefix);
      if(this.isMarked()) {
         appender.appendChar('@');
      }

      return appender.appendChar(']');
   }

   @Override
   protected final XmlElement toXml(ObjectHashMap attributes) {
      XmlElement element = new XmlElement("prefixstream", attributes);
      attributes.put("prefix", Integer.toString(this.prefix));
      this.inner.writeXml(this, element);
      return element;
   }

   private PrefixedSocket(SocketStream inner, int prefix, FlagSet flags) {
      super(flags);
      this.inner = inner;
      this.prefix = prefix;
   }

   @Override
   public final Receiver listen(SocketContext context) {
      if (context.socketSystem.config.logEnabled)
         Log2.log("Listen: " + this, 15, "socksys");
      // The one-element array is handed to both PrefixStream and PrefixDispatcher.bind and read
      // again after bind, so whatever bind left in it becomes the prefix of the listener's target.
      final int[] prefixHolder = new int[]{this.prefix};
      PrefixStream listener = new PrefixStream(this, context, this, prefixHolder);
      PrefixDispatcher.bind(context, this.inner, prefixHolder, listener);
      // Only a prefix of 99999 over a non-dynamic inner stream gets a new target socket carrying
      // the prefix from the holder.
      if (this.prefix == 99999 && !this.inner.isDynamic()) {
         listener.target = new PrefixedSocket(this.inner, prefixHolder[0], this.flags);
      }

      return DirectRelay.attach(this, listener);
   }


   public PrefixedSocket(SocketStream inner) {
      this(inner, (byte)0);
   }

   /**
    * Used by the public constructor: fixed prefix 2, and null flags passed to the superclass.
    */
   private PrefixedSocket(SocketStream inner, byte unused) {
      super(null);
      this.inner = inner;
      this.prefix = 2;
   }

   @Override
   public final ConnectingStream connect(SocketContext context, Route route, OctoBuffer buffer) {
      if(context.socketSystem.config.logEnabled) {
         Log2.log("Connect: " + this, 15, "socksys");
      }

      // With no buffer a fresh empty one is made so the prefix still goes out.
      if(buffer == null) {
         buffer = new OctoBuffer();
      }

      int prefix = this.prefix;
      // Reserve two bytes in front of the buffered data for the prefix.
      if(buffer.size + 2 > buffer.bytes.length) {
         // Grows when fewer than two free bytes remain.
         buffer.grow(2);
      }

      // The buffer is circular: head moves back two and wraps, so with 16 bytes and head 1 the new
      // head is 15.
      buffer.head -= 2;
      if(buffer.head < 0) {
         buffer.head += buffer.bytes.length;
      }

      // size and totalRead move by two to cover the prefix bytes added in front.
      buffer.size += 2;
      buffer.totalRead -= 2L;
      // wrap is how many prefix bytes run past the array end: head 15 of 16 gives 1, so the second
      // byte lands at index 0, while head 3 gives -11, meaning both bytes fit.
      int wrap = buffer.head + 2 - buffer.bytes.length;
      buffer.writeShortAt(buffer.head, wrap, prefix);
      ConnectingStream stream = this.inner.connect(context, route, buffer);
      // The connecting stream's route is set to this socket, not the inner one.
      stream.setRoute(this);
      return this.isMarked()?new PrefixConnector(stream, this):stream;
   }

   @Override
   public final SocketStream withScope(Scope scope) {
      PrefixedSocket self = this;
      SocketStream scopedInner = this.inner;
      // Only a recursive scope rescopes the inner stream.
      if(scope.recursive) {
         scopedInner = scopedInner.withScope(scope);
      }

      FlagSet scopedFlags = scope.flagsFor(this);
      // Reference comparison: if neither the inner stream nor the flag set changed, this same
      // instance comes back, otherwise a copy with the same prefix.
      return scopedInner != this.inner || scopedFlags != this.flags?new PrefixedSocket(scopedInner, this.prefix, scopedFlags):self;
   }


   @Override
   public final boolean sameAs(Object other) {
      // Flags are not compared, so marked and unmarked sockets with the same prefix and inner
      // stream count as the same.
      boolean same = false;
      if (other instanceof PrefixedSocket) {
         PrefixedSocket socket = (PrefixedSocket)other;
         if (this.prefix == socket.prefix && this.inner.equals(socket.inner)) {
            same = true;
         }
      }

      return same;
   }

   @Override
   public final int hashCode() {
      // Addition binds tighter than ^, so the sum is taken first; prefix 2 adds 256 to the inner
      // hash before the xor.
      return this.inner.hashCode() + (this.prefix << 7) ^ 0x33fb5c76;
   }

   @Override
   public final boolean isDynamic() {
      return this.prefix == 99999 || this.inner.isDynamic();
   }

   public final boolean isMarked() {
      return this.flags.contains(Options.MARKED);
   }

   PrefixedSocket(SocketStream inner, int prefix, FlagSet flags, byte unused) {
      this(inner, prefix, flags);
   }

}
