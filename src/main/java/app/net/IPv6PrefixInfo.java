/*
 * Value holding an IPv6 prefix address and an array of four prefix sizes, or the disabled EMPTY
 * instance with both fields null. toString prints "none" when disabled, otherwise the address, a
 * semicolon and the comma-separated sizes. equals first compares the enabled flag and the size
 * arrays. It then treats two prefixes as equal when they share at least prefixBits[0] times eight
 * leading bits.
 */
package app.net;

import app.util.ByteUtils;
import app.util.CharArray;

/**
 * Объект хранения префикса ipv6.
 *
 */

public final class IPv6PrefixInfo {
	/** Значение, если префикс неизвестен. */
	public static final IPv6PrefixInfo EMPTY = new IPv6PrefixInfo();
	final IpAddress prefix;
	final int[] prefixBits;
	public final boolean enabled;

	private IPv6PrefixInfo() {
		this.enabled = false;
		this.prefix = null;
		this.prefixBits = null;
	}

	/**
	 * @param prefix        ipv6 addr, префикс.
	 * @param addressPrefix массив с размерами префиксов.
	 */
	public IPv6PrefixInfo(IpAddress prefix, int[] addressPrefix) {
		if (prefix == null || !prefix.isIpv6()) {
			Assert.check(false, "examplevendor.net.IPv6PrefixInfo.java(IPv6PrefixInfo.java:30)");
		}
		// The constructor asserts a non-null IPv6 address and exactly four prefix sizes.
		if (addressPrefix == null || addressPrefix.length != 4) {
			Assert.check(false, "examplevendor.net.IPv6PrefixInfo.java(IPv6PrefixInfo.java:31)");
		}
		this.enabled = true;
		this.prefix = prefix;
		this.prefixBits = addressPrefix;
	}

	@Override
	public final String toString() {
		if (!enabled) {
			return "none";
		}
		final CharArray out = new CharArray(64);
		out.appendObject(this.prefix);
		out.appendChar2(';');
		for (int i=0; i < this.prefixBits.length; i++) {
			if (i != 0)   out.appendChar2(',');
			out.appendInt2(this.prefixBits[i]);
		}
		return out.toString();
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IPv6PrefixInfo))
			return false;
		IPv6PrefixInfo other = (IPv6PrefixInfo) obj;
		if (this.enabled != other.enabled)
			return false;
		if (!ByteUtils.equalsNullSafe(this.prefixBits, other.prefixBits))
			return false;
		if (this.prefixBits.length == 0 || this.prefix == other.prefix)
			return true;
		if (this.prefix == null || other.prefix == null)
			return false;
		// Example: with prefixBits[0] = 6, the two addresses must share at least 48 leading bits.
		if (IpAddresses.commonPrefixLength(this.prefix, other.prefix) < this.prefixBits[0] * 8)
			return false;
		return true;
	}
}
