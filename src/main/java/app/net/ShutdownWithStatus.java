/*
 * Runnable that, when run, shuts target down through shutdownWithCause with another component's
 * status and a reason.
 */
package app.net;

/**
 * Shuts down a {@link ComponentRunnable} with the status of another component.
 */

public final class ShutdownWithStatus implements Runnable
{
   final ComponentRunnable target;
   private final String message;

   private final ShutdownStatus status;

   private final String reason;

   @Override
   public final void run()
   {
      // The only constructor sets message to null, so instances it builds skip this log line.
      if (message != null) {
         Log2.log(
              "Shutsdown " + target + " because " + status + " shutdown" + //
              " with status " + status.getReason(), 15, message);
      }
      target.shutdownWithCause(status, reason);
   }

   @Override
   public final String toString()
   {
      return "arShutdownWithStatusOf(" + status + ") on " + target;
   }

   public ShutdownWithStatus(final ComponentRunnable component, final ShutdownStatus status2, final String reason2)
   {
      target = component;
      message = null;
      status = status2;
      reason = reason2;
   }
}
