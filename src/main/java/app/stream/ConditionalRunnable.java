/*
 * Wraps a Runnable so that it runs only when the PlaySession's pull session exists and reports
 * ready; otherwise the call is dropped, not deferred.
 */
package app.stream;

public final class ConditionalRunnable implements Runnable
   {
   
   final PlaySession owner;
   private final Runnable opr;

   public final void run() {

      if((PlaySession.getPullSessionOf(owner)!=null)&&
         PlaySession.getPullSessionOf(owner).isReady()){

         opr.run();

      }
      
   }

   ConditionalRunnable( PlaySession pj, Runnable opr ) {
      super();
      this.owner=pj;
      this.opr=opr;
   }

}
