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
        operation.removePreventor(value);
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
        if (addPreventor(this)) {
            worker = new BlockingWorker(this, name);
            worker.start();
        }
    }

    @Override
    public final String toString() {
        return "OpBlocking:" + name;
    }

    static boolean finishOperation(BlockingOperation operation, RunnableSpec status) {
        return operation.shutdownWith(status);
    }

    /**
     * Runs on the worker thread, not on the thread that created the operation.
     */
    protected abstract RunnableSpec computeResult();

    /**
     * Runs on the component thread when the operation has shut down, with its result or with the
     * reason it was stopped.
     */
    protected void onComplete() {
    }

    @Override
    protected final void onShutdown() {
        onComplete();
    }
}
