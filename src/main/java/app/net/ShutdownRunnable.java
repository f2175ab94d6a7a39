/*
 * Runnable that ends a worker's blocking operation: it fetches the operation from the owning
 * BlockingWorker, passes it to releaseOperation and then to finishOperation with the stored
 * RunnableSpec.
 */
package app.net;

public final class ShutdownRunnable
  implements Runnable
{
  final BlockingWorker owner;
  private final RunnableSpec target;

  public final void run()
  {
    // The operation is looked up from the worker on each call instead of being kept in a field.
    BlockingOperation.releaseOperation(BlockingWorker.getOperation(this.owner), BlockingWorker.getOperation(this.owner));
    BlockingOperation.finishOperation(BlockingWorker.getOperation(this.owner), this.target);
  }

  ShutdownRunnable(BlockingWorker worker, RunnableSpec spec) {
    this.owner = worker;
    this.target = spec;
  }

  public final String toString() {
    return "Shutdown for " + BlockingWorker.getOperation(this.owner);
  }
}
