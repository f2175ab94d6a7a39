/*
 * Runnable that carries on a ConnectAttempt unless the attempt was aborted, choosing connectNow or
 * connect by whether the attempt's connection was aborted.
 */
package app.net;

public final class IoTask implements Runnable {
   @Override
   public final void run() {
      if(!this.attempt.isAborted()) {
         if(!ConnectAttempt.getConnection(this.attempt).isAborted()) {
            ConnectAttempt.connectNow(this.attempt);
         } else {
            ConnectAttempt.connect(this.attempt);
         }
      }

   }

   final ConnectAttempt attempt;
   IoTask(ConnectAttempt attempt) {
      this.attempt = attempt;
   }


}
