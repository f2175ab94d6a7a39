/*
 * Address property with id 0x27 that applies only to TcpAddress routes.
 */
package app.net;

public final class PnetProperty extends AddressProperty
{
   @Override
   public final boolean appliesTo(final Route2 route)
   {
      return route instanceof TcpAddress;
   }

   PnetProperty(final String name)
   {
      super(name, 0x27);
   }
}
