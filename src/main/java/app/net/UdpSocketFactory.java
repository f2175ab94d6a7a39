/*
 * Proxy marker that holds a channel handle and names it in toString.
 */
package app.net;

public final class UdpSocketFactory implements ProxyMarker {

	final ChannelHandle handle;

	public UdpSocketFactory(ChannelHandle handle) {
		this.handle = handle;
	}

	@Override
	public final String toString() {
		return "UDPSocketFactory from " + this.handle;
	}
}
