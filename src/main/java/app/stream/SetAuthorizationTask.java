/*
 * Applies client credentials to a StreamPlayer2 when run, checking for shutdown at run time rather
 * than at creation. A null authHash is reported back as a Problem message and changes nothing.
 * Otherwise authInfo and authHash are stored in clientName and clientVersion. If a PullSession2
 * already exists, they are also passed to its setAuth.
 */
package app.stream;

import app.seldelix.problem.Problem;
import app.seldelix.status.Status;
import app.seldelix.status.StatusFactory;

public final class SetAuthorizationTask implements Runnable
   {
   
   private final String authInfo;
   private final String authHash;
   final OctoStreamPlayer owner;

   public SetAuthorizationTask(final OctoStreamPlayer x, final String authInfo, 
                               final String authHash) {
      super();
      this.authInfo=authInfo;
      this.authHash=authHash;
      this.owner = x;
   } 

   public final void run()
   {
   
      StreamPlayer2.logAs("setAuthorization called", owner.name);
   
      final StreamPlayer2 stream = owner.octo;
      
      if(!stream.isShutdown()) {
   
         if(this.authHash == null) {
         
            PrironoSystem.log("Could not set authorization, since the "
                                   +"provided authHash was null!. ",
                                5, stream.tag);
            final Status status = StatusFactory.failArgument(
               "authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null.");
            stream.sendMessage(new Problem(status));
         } else {
         
            // clientName stores "" for a null authInfo, but setAuth below receives authInfo
            // unchanged, including null.
            stream.clientName = ( this.authInfo == null ) ? "" :
                                ( this.authInfo );
            stream.clientVersion = this.authHash;
            if(stream.pullSession2 != null) {
               PrironoSystem.log("Setting auth on already available session. ",
                                   15, stream.tag);
               stream.pullSession2.setAuth(this.authInfo, this.authHash);
            }
            
         }
         
      }
      
   }

   
}
