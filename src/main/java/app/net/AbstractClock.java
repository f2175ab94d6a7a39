package app.net;

/**
 * Base for executables that provide the current time through getMillis().
 */
public abstract class AbstractClock implements Executable, TimeSource {

    @Override
    public final long now() {
        return getMillis();
    }

    @Override
    public abstract long getMillis();

    @Override
    public final boolean isStopped() {
        // Always reports stopped, whatever getMillis returns.
        return true;
    }

    public static final ContextSource NO_OP = new DefaultContextSource();

    /**
     * Runs the task immediately, without queueing.
     */
    public static void runNow(Task task) {
        // Runs on the calling thread; exceptions propagate to the caller.
        task.run();
    }
}
