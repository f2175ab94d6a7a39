package app.net;

/**
 * Base class for operations that block a worker thread instead of using
 * non-blocking I/O.
 * 
 * @see BlockingWorker
 * 
 */
public abstract class BlockingOperation extends AsyncOperation {

    /**
     * Used for both the worker thread name and toString.
     */
    private String name;
    private OctoThread2 worker;

    static void releaseOperation(BlockingOperation operation, Object value) {
        operation.release(value);
    }

    static void clearWorker(BlockingOperation operation) {
        operation.worker = null;
    }

    /**
     * Creates a blocking operation.
     * @param name name of the worker thread, also shown by toString()
     */
    public BlockingOperation(SyncComponent x, String name) {
        super(x);
        this.name = name;
    }

    @Override
    final protected void execute2() {
        // claim guards against starting a second worker for this operation.
        if (claim(this)) {
            worker = new BlockingWorker(this, name);
            worker.start();
        }
    }

    @Override
    public final String toString() {
        return "OpBlocking:" + name;
    }

    static boolean finishOperation(BlockingOperation operation, Status status) {
        return operation.finish(status);
    }

    /**
     * Runs on the worker thread, not on the thread that created the operation.
     */
    protected abstract Status computeResult();
}
