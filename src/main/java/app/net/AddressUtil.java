/*
 * Converts between socket addresses and EndPoint values by carrying the host address and port
 * across in each direction.
 */
package app.net;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class AddressUtil
{
    /**
     * Casts to InetSocketAddress, so any other SocketAddress type throws ClassCastException.
     */
    public static EndPoint toPeerAddress(SocketAddress address)
    {
        return new EndPoint(((InetSocketAddress)address).getAddress(), ((InetSocketAddress)address).getPort());
    }

    public static SocketAddress toSocketAddress(EndPoint endPoint)
    {
        return new InetSocketAddress(endPoint.address.toInetAddress(), endPoint.port);
    }
}
