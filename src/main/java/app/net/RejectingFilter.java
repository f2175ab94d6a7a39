/*
 * Address property with code 146 that applies to no route.
 */
package app.net;

public final class RejectingFilter extends AddressProperty
{
  public final boolean appliesTo(Route2 route)
  {
    return false;
  }

  RejectingFilter(String name) {
    super(name, 146);
  }
}
