/*
 * Tracks one pending auth string for a PlaySession, so that a change is acted on once.
 */
package app.stream;

public final class AuthHolder
   {
   
   final PlaySession owner;
   String pendingAuth;

   /**
    * Returns true and clears the value if one was pending, so each pending auth is reported by one
    * call only.
    */
   final boolean takePending() {

      boolean sendInfoMessage=false;

      if(pendingAuth!=null){

         sendInfoMessage=true;

         pendingAuth=null;
         
      }
      return sendInfoMessage;

   }

   /**
    * Stores auth only when it is non-null and differs from the pending value; a repeated
    * setPending("a") returns false.
    */
   final boolean setPending(final String auth) {

      if((auth!=null)&&!auth.equals(pendingAuth)){

         pendingAuth=auth;

         return true;

      }

      return false;

   }

   public AuthHolder(final PlaySession owner) {
      super();
      this.owner=owner;
   }

}
