/*
 * Address property with id 0x47 that accepts only Describable values instead of String.
 */
package app.net;

import app.util.Describable;

public final class LocationProperty extends AddressProperty
{
   @Override
   public final boolean accepts(final Object value)
   {
      return value instanceof Describable;
   }

   LocationProperty(final String name)
   {
      super(name, 0x47);
   }
}
