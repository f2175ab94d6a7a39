/*
 * Holds one IPv4 and one IPv6 address, substituting the matching loopback address wherever an
 * argument is null or of the wrong family. Both constructors report null arguments through
 * Assert.check and log each substitution under the localips category.
 */
package app.net;

public final class AddressPair
{
  public final IpAddress ipv4;
  public final IpAddress ipv6;

  public AddressPair(IpAddress address)
  {
    if (address == null)
      Assert.check(false, "prirono.net.IPv4and6Pair.java(IPv4and6Pair.java:53)");
    if (address == null) {
      Log2.log("Defining local ip pair with all nulls", 5, "localips");
      this.ipv6 = IpAddress.LOOPBACK6;
      this.ipv4 = IpAddress.LOOPBACK4;
    } else if (address.isIpv4()) {
      this.ipv6 = IpAddress.LOOPBACK6;
      this.ipv4 = address;
    } else {
      this.ipv6 = address;
      this.ipv4 = IpAddress.LOOPBACK4;
    }
  }

  public AddressPair(IpAddress ipv4Address, IpAddress ipv6Address) {
    if ((ipv4Address == null) || (ipv6Address == null))
      Assert.check(false, "prirono.net.IPv4and6Pair.java(IPv4and6Pair.java:14)");
    // Null is tested again here so that, if the assertion returns, a null argument takes the
    // loopback fallback instead of reaching isIpv4.
    if ((ipv4Address != null) && (ipv4Address.isIpv4())) {
      this.ipv4 = ipv4Address;
    } else {
      Log2.log("Defining local ip pair with ipv4 of type ipv6: " + ipv4Address, 5, "localips");
      this.ipv4 = IpAddress.LOOPBACK4;
    }
    if ((ipv6Address != null) && (ipv6Address.isIpv6())) {
      this.ipv6 = ipv6Address;
    } else {
      Log2.log("Defining local ip pair with ipv6 of type ipv4: " + ipv6Address, 5, "localips");
      this.ipv6 = IpAddress.LOOPBACK6;
    }
  }
}
