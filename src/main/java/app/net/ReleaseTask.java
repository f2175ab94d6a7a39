package app.net;

/**
 * Gives back one pending slot, then schedules the next queued item unless release closed the
 * queue.
 */
public final class ReleaseTask implements Runnable
{
    final PendingQueue owner;

    @Override
    public final void run()
    {
        --this.owner.pending;
        // The flag is cleared so that only a close during release stops the reschedule.
        this.owner.closed = false;
        PendingQueue.release(this.owner);

        if (!this.owner.closed)
        {
            this.owner.component.schedule(PendingQueue.take(this.owner));
        }
    }

    ReleaseTask(PendingQueue owner)
    {
        this.owner = owner;
    }
}
