/*
 * Read-only view over a Status: code, text and matching delegate to it, and isNormal means the
 * status matches "normal".
 */
package app.stream;

import app.seldelix.status.Status;
import app.seldelix.status.StatusFactory;

public final class StatusInfo
   {
   
   protected final Status session;

   public final boolean matchesStatus(String x) {
   
      return session.matches(x);
   
   }

   /**
    * Uses StatusFactory's wording rather than Status.toString.
    */
   public final String describe()
   {
   
      return StatusFactory.describe( this.session );
   
   }

   public final boolean isNormal()
   {
   
      return matchesStatus("normal");
   
   }

   public final String toString()
   {
   
      return this.session.toString();
   
   }

   public final int getStatusCode()
   {
   
      return this.session.statusCode;
   
   }

   public StatusInfo( Status x ) {
      super();
      this.session = x;
   }

}
