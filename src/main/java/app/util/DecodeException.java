/*
 * Checked decoding error carrying an optional context name, printed as a prefix before the
 * message, and its own cause field in place of Throwable's.
 */
package app.util;

import util.xml.Attributed;

/**
 * An exception thrown as errors happen reading from a buffer.
 * 
 */
public class DecodeException extends Exception {
   
   private final String detail;

   /**
    * Not final, because withContext and withDefaultContext set it after construction.
    */
   private String context;
         
   private Throwable cause = null;

   /**
    * Constructor.
    */
   public DecodeException(final String message) {
      super(message);
      this.detail = message;
      context = null;
   }
   
   public DecodeException(final Describable element, final String message) {
      this(element != null ? element.getName() : null, message);
   }

   /**
    * Constructor.
    */
   private DecodeException(final String context, final String message) {
      super(message);
      this.context = context;
      detail = message;
   }
   
   /**
    * A context of up to 100 characters ends in ': ' on the same line, as in "row: bad byte". A
    * longer one ends in ':' followed by a newline.
    */
   private String contextPrefix() {
      return context == null ? ""
            : (context.length() <= 100 ? context + ": " : context + ":\n");
   }
   
   /**
    * Return a minimal string representation intended for programmers.
    * @see java.lang.Object#toString()
    */
   @Override
   public final String toString() {
      // When a cause is set, its toString replaces the detail text, while getMessage keeps the
      // detail.
      return contextPrefix() + (cause != null ?cause.toString(): detail);
   }
   
   /**
    * Fills in the context only if none is set, whereas withContext overwrites it. Both ignore a
    * null element and return this for chaining.
    */
   public final DecodeException withDefaultContext(final Describable element) {
     if (context == null  &&   element != null  )
         context = element.getName();
     return this;
   }
   
   public final DecodeException withContext(final Describable element) {
      if (     element != null  )
          context = element.getName();
      return this;
    }
   
   /**
    * Stores the cause without calling Throwable.initCause, so it can be set again, and getCause
    * returns the latest one.
    */
   @Override
   public final Throwable initCause(final Throwable cause) {
      this.cause = cause;
      return this;
   }

   /**
    * @see java.lang.Throwable#getMessage()
    */
   @Override
   public final String getMessage() {
      
      return contextPrefix() + detail;
   }

   /**
    * @see java.lang.Throwable#getCause()
    */
   @Override
   public final Throwable getCause() {
      return cause;
   }
   
   /**
    * Constructor.
    */
   public DecodeException(final Attributed attr, final String name,
         final String string) {
      // attr is dereferenced, so it must not be null.
      this(attr.withNamespace(name), string);
   }

}
