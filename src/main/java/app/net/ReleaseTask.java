package app.net;

/**
 * Gives back one pending slot, then schedules the next queued item unless the queue has shut
 * down.
 */
public final class ReleaseTask implements Runnable
{
    final ShutdownQueue owner;

    @Override
    public final void run()
    {
        --this.owner.depth;
        // The armed timer is taken back; the next queued operation starts from a task of its own.
        this.owner.timerArmed = false;
        this.owner.component.removeRunnable(ShutdownQueue.timerTaskOf(this.owner));

        if (!this.owner.isFinished())
        {
            this.owner.component.schedule(ShutdownQueue.timerTaskOf(this.owner));
        }
    }

    ReleaseTask(ShutdownQueue owner)
    {
        this.owner = owner;
    }
}
