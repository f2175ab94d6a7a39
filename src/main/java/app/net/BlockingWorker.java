/*
 * Runs a BlockingOperation's computeResult() on this thread and, in a finally block, schedules a
 * ShutdownRunnable with the outcome on the operation's component.
 */
package app.net;

/**
 * Calls a blocking operation in a separate thread.
 */
public final class BlockingWorker extends OctoThread2 {

    final BlockingOperation blocking;

    BlockingWorker(BlockingOperation blocking, String name) {
        super(name, (byte) 0);
        this.blocking = blocking;
    }

    @Override
    public final void stop() {
        // FAILURE is delivered only when something other than a RuntimeException escapes
        // computeResult().
        RunnableSpec value = ConnectStatuses.FAILURE;
        try {
            value = blocking.computeResult();
        } catch (RuntimeException ex) {
            value = ShutdownReasons.newReason(
                    40025, "Caught exception: " + ex.getMessage());
            throw ex;

        } finally {
            // Deliver the result, also when computeResult() throws.
            blocking.component.scheduleMT(new ShutdownRunnable(this, value));
        }
        // Reached only after a normal return; a rethrown RuntimeException skips this.
        BlockingOperation.clearWorker(blocking);
    }

    static BlockingOperation getOperation(BlockingWorker worker) {
        return worker.blocking;
    }
}
