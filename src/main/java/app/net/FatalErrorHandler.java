/*
 * Handles an uncaught error for a SyncComponent by passing it to ThreadErrorHandler and marking
 * the component closing and no longer immortal.
 */
package app.net;

public final class FatalErrorHandler
  implements ErrorHandler
{
  final SyncComponent owner;

  FatalErrorHandler(SyncComponent component) { this.owner = component; }

  public final void handle(Throwable error)
  {
    OctoThread2.current();

    ThreadErrorHandler.handle(error);
    this.owner.immortal = false;
    this.owner.closing = true;

    // While no stop is requested, the error starts an orderly stop and clears the queues; once a
    // stop is pending, a further error marks the component shut down at once.
    if (!SyncComponent.isStopRequested(this.owner)) {
      SyncComponent.markStopRequested(this.owner);
      SyncComponent.hasPendingShutdown(this.owner);
      SyncComponent.clearQueues(this.owner);
    } else {
      Log2.log("This is the second RuntimeException; we will exit immediately", 138, "syncts");

      SyncComponent.markShutdown(this.owner);
    }
  }
}
