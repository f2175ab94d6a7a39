/*
 * A marker subtype of PacketListener, implemented by Connection, SocketExchange and XmlExchange.
 */
package app.seldelix;

public interface PacketSink extends PacketListener {
}
