package app.net;

import app.collect.ObjectHashMap;
import app.net.base.collect.FlagSet;
import app.util.Appendable;
import app.util.CharArray;
import app.util.TextAppender;
import util.xml.XmlElement;

/**
 * An address that a connection can be made to or a listener bound at, with its option flags.
 * Addresses that are the same place are equal, whatever their flags.
 */
public abstract class Route2 implements Appendable
{
   public final FlagSet flags;

   protected Route2(FlagSet flags)
   {
      // Null becomes EMPTY, so flags is never null.
      this.flags = flags == null ? FlagSet.EMPTY : flags;
   }

   /**
    * The value of an address property; these addresses carry none of their own.
    */
   public Object property(AddressProperty property)
   {
      return null;
   }

   /**
    * The address this one was derived from, or null.
    */
   public Route2 parent()
   {
      return null;
   }

   /**
    * The address inside this one, or null.
    */
   public Route2 wrapped()
   {
      return null;
   }

   public int port()
   {
      // -1 means the address has no port.
      return -1;
   }

   /**
    * The TCP address at the bottom of this one.
    */
   public TcpAddress getConfig()
   {
      // Walks down the wrapped chain; null if no layer is a TCP address.
      Route2 inner = wrapped();
      return inner == null ? null : inner.getConfig();
   }

   public boolean isDynamic()
   {
      return false;
   }

   public boolean isWildcard()
   {
      return false;
   }

   public abstract TextAppender appendTo(TextAppender appender);

   public abstract boolean sameAs(Object other);

   protected abstract XmlElement toXml(ObjectHashMap attributes);

   /**
    * Adds this address as the child of the element that describes the address wrapping it.
    */
   public final void writeXml(Route2 outer, XmlElement element)
   {
      // Each call builds the child from a fresh attribute map.
      element.addChild(toXml(new ObjectHashMap()));
   }

   @Override
   public final TextAppender append2(TextAppender appender)
   {
      return appendTo(appender);
   }

   @Override
   public final boolean equals(Object other)
   {
      // Equality is sameAs only, so flags play no part and hashCode must ignore them too.
      return other == this || sameAs(other);
   }

   @Override
   public abstract int hashCode();

   @Override
   public final String toString()
   {
      // Text comes from appendTo, so toString and append2 always agree.
      CharArray text = new CharArray();
      appendTo(text);
      return text.toString();
   }
}
