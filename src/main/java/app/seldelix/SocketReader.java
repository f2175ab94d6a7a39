/*
 * A socket callback that reads new bytes into the exchange's inBuffer, then loops to cut out each
 * complete zero-terminated packet. Each packet is decoded to text, parsed as XML and passed to the
 * exchange's listener. A partial packet stays buffered for the next callback. End of stream, XML
 * that fails to parse, or more than 1048576 bytes buffered without a terminator stops the
 * exchange.
 */
package app.seldelix;

import app.net.Assert;
import app.net.Callback;
import app.net.Log2;
import app.util.BaseCodec;
import app.util.DecodeException;
import app.util.EndOfBufferException;
import app.util.OctoBuffer;
import util.xml.XmlElement;
import util.xml.XmlParser;

/**
 * Reads xml from the socket
 */
public final class SocketReader implements Callback {
  final SocketExchange owner;

  SocketReader(SocketExchange exchange) {
    owner = exchange;
  }

  @Override
  public final void invoke() {
    int bytesRead = owner.socket.read(SocketExchange.getBuffer(owner));
    if (bytesRead == -1) {
      Log2.log("Got eof when reading from socket", 15, SocketExchange.getLabel(owner));
      SocketExchange.closeWithCode(owner, 40103);
      return;
    }
    if (bytesRead == 0) return;
    while (!SocketExchange.getBuffer(owner).readBoolean()) {
      String xml;

      try {
        OctoBuffer b = SocketExchange.getBuffer(owner);
        int ch;
        // index of the first 0 byte, the buffer content may wrap around the array end
        search: {
          if (b.size > 0) {
            // The scan starts at the read position, folded back once if it lies past the array
            // end.
            int pos = b.head + 0;
            if (pos >= b.bytes.length) {
              pos -= b.bytes.length;
            }
            // The first pass runs up to the array end or the last stored byte, whichever comes
            // first. With an 8-byte array, head 6 and size 4, it scans 6..7, then the wrapped loop
            // scans from 0 up to tail, and ch counts the bytes before the zero.
            int end = Math.min(b.bytes.length, b.head + b.size);
            ch = 0;
            while (pos < end) {
              if (b.bytes[pos] == 0) {
                break search;
              }
              pos++;
              ch++;
            }
            if (end == b.bytes.length) {
              int wrapped = 0;
              while (wrapped < b.tail) {
                if (b.bytes[wrapped] == 0) {
                  break search;
                }
                wrapped++;
                ch++;
              }
            }
          }
          // Reached only when no zero byte was found; a found zero leaves the block with ch as the
          // payload length.
          ch = -1;
        }
        if (ch < 0)
          throw new EndOfBufferException("Did not find 0 terminator. Buffer size is " + b.size);
        // Takes the ch payload bytes, after which the next byte read must be the terminator
        // itself.
        byte[] bytes = b.readBytesOf(ch);

        if (b.readByte3() != 0)
          Assert.fail("prirono.util.array.OctoBuffer.java(OctoBuffer.java:918)");

        xml = BaseCodec.toText(bytes);
      } catch (EndOfBufferException e) {
        // With no terminator yet, the reader waits for more data unless the buffered bytes already
        // exceed 1048576.
        if (SocketExchange.getBuffer(owner).readByte() > 1048576) {
          Log2.log("Xml document too large: " + SocketExchange.getBuffer(owner).readByte(), 10,
              SocketExchange.getLabel(owner));
          SocketExchange.closeWithCode(owner, 40099);
        }

        return;
      }

      XmlElement message;
      try {
        message = XmlParser.parse(xml);
      } catch (DecodeException e) {
        Log2.log("When parsing " + xml + " from socket: " + e, 15,
            SocketExchange.getLabel(owner));
        SocketExchange.closeWithCode(owner, 40099);
        return;
      }

      if (owner.shouldLog(xml, message)) {
        Log2.log("We received on socket:\n" + xml, 15, SocketExchange.getLabel(owner));
      }
      SocketExchange.getListener(owner).handlePacket(message);
    }
  }
}
