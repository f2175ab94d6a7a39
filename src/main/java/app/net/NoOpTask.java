package app.net;

/**
 * Task that does nothing.
 */
public final class NoOpTask implements Runnable {

    /**
     * The owner is held even though run does nothing.
     */
    final TaskOwner owner;

    NoOpTask(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // No-op
    }
}
