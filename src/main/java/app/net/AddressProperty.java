/*
 * Defines the named properties an address can carry as static constants. Each is built through the
 * package-private constructor, which checks its id bits and adds it to a shared RingBuffer
 * registry. The base class accepts only String values and applies to every route; subclasses such
 * as LocationProperty and PnetProperty narrow one of these checks. toString quotes the name, as in
 * address property 'priority'.
 */
package app.net;

import app.collect.RingBuffer;

/**
 * A named property that can be set on an address.
 */

public class AddressProperty
{
   /**
    * Declared above the constants because static fields initialize in textual order, so the
    * registry exists before the first constructor calls add.
    */
   private static final RingBuffer registry = new RingBuffer();

   private static AddressProperty[] values;

   public final String name;

   public final int id;

   AddressProperty(final String name, final int id)
   {
      this.name = name;
      this.id = id;
      // Masked with 0x78 the id must equal one of 0x8, 0x10, 0x20 or 0x40, and masked with 6 it
      // must be non-zero; for SERVER_ID, 0x43 gives 0x40 and 2, so both checks pass.
      final int kind = id & 0x78;
      if (kind != 0x40 && kind != 0x8 && kind != 0x10 && kind != 0x20) {
         Assert.check(false, "examplecorp.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
      }
      if ((id & 6) == 0) {
         Assert.check(false, "examplecorp.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
      }
      if (values != null) {
         Assert.check(false, "examplecorp.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
      }
      registry.add(this);
      values = null;
   }

   /** Whether this property applies to the given route. */

   public boolean appliesTo(final Route2 route)
   {
      return true;
   }

   public static String valueToString(final Object value)
   {
      return value.toString();
   }

   /** Whether the given value is valid for this property. */

   public boolean accepts(final Object value)
   {
      return value instanceof String;
   }

   @Override
   public final String toString()
   {
      return "address property '" + name + "'";
   }

   public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 0x43);

   public static final AddressProperty LOCATION = new LocationProperty("*LOCATION*");

   public static final AddressProperty PRIORITY = new IntegerOption("priority");

   public static final AddressProperty PNET = new PnetProperty("pnet");

   public static final AddressProperty FILTER = new AcceptingFilter("filter");

   public static final AddressProperty AUTHORIZATION = new RejectingFilter("authorization");

   public static final AddressProperty PARAMS_SERVER = new DisabledRouteOption("paramsServer", 0x14);

   public static final AddressProperty PARAMS_CLIENT = new DisabledRouteOption("paramsClient", 0x12);

   public static final AddressProperty SYMMETRIC = new PrefixMatcher("symmetric");

   public static final AddressProperty ALLOW_EMPTY_POST = new NeverMatcher("allowEmptyPost");

   public static final AddressProperty DEBUG = new BooleanOption("DEBUG");

   public static final AddressProperty IN_SOCKET_CORE = new BooleanOption("inSocketCore");
}
