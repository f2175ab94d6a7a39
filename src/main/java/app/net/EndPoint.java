/*
 * Holds an IpAddress and a port in final fields. equals and sameAs compare the port and then the
 * address through sameAddress. hashCode adds the port to the address hash, and toString builds
 * "address:port" once and caches it.
 */
package app.net;

import java.net.InetAddress;

public final class EndPoint extends IpAddresses {
	/**
	 * Pairs IpAddress.ANY with port 0.
	 */
	public static final EndPoint NONE = new EndPoint(IpAddress.ANY, 0);
	public final IpAddress address;
	public final int port;
	private String cachedString;

	public EndPoint(int address, int port) {
		this(new IpAddress(address), port);
	}

	public EndPoint(InetAddress inetAddress, int port) {
		this(new IpAddress(inetAddress), port);
	}

	public EndPoint(IpAddress address, int port) {
		// A null address fails the assertion, because equals, hashCode and toString all
		// dereference address.
		if (address == null)
			Assert.check(false, "prirono.net.OctoIPP.java(OctoIPP.java:30)");
		this.address = address;
		this.port = port;
	}

	public EndPoint(byte[] addressBytes, int port) {
		this(new IpAddress(addressBytes), port);
	}

	public final boolean sameAs(EndPoint other) {
		return (other != null) && (this.port == other.port)
				&& (this.address.sameAddress(other.address));
	}

	@Override
	public final boolean equals(Object other) {
		boolean bool = false;
		if ((other == null) || (!(other instanceof EndPoint)))
			return bool;
		EndPoint localEndPoint = (EndPoint) other;
		return (this.port == localEndPoint.port)
				&& (this.address.sameAddress(localEndPoint.address));
	}

	@Override
	public final int hashCode() {
		// For example, port 80 with an address hash of 1000 gives 1080; unequal end points may
		// collide, which hashing permits.
		return this.port + this.address.hashCode();
	}

	@Override
	public final String toString() {
		if (this.cachedString == null) {
			StringBuilder localStringBuilder = new StringBuilder(
					String.valueOf(this.address.formatted()));
			this.cachedString = localStringBuilder.append(":").append(this.port).toString();
		}
		return this.cachedString;
	}
}
