package app.net;

/**
 * Task that does nothing.
 */
public final class EmptyTask implements Runnable {

    /**
     * The owner is held even though run does nothing.
     */
    final TaskOwner owner;

    public EmptyTask(TaskOwner owner) {
        this.owner = owner;
    }

    /**
     * Running it any number of times has no effect.
     */
    @Override
    public final void run() {
        // No-op
    }
}
