/*
 * Address property registered under a name with code 148 that covers only TcpAddress and
 * PrefixedSocket routes yet accepts no value.
 */
package app.net;

public final class AcceptingFilter extends AddressProperty
{
  public final boolean accepts(Object value)
  {
    return false;
  }

  public final boolean appliesTo(Route2 route)
  {
    return ((route instanceof TcpAddress)) || ((route instanceof PrefixedSocket));
  }

  AcceptingFilter(String name) {
    super(name, 148);
  }
}
