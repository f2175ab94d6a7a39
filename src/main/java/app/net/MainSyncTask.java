/*
 * Stops a sync component's start arguments with a reason built from the owner and the request, or
 * logs and re-checks the request when the start arguments are gone.
 */
package app.net;

public final class MainSyncTask implements Runnable
{
    final SyncComponent owner;
    private final StopReason request;

    @Override
    public final void run()
    {
        if (this.owner.startArgs == null)
        {
            Log2.log("Main disapeared from " + this.owner, 5, "syncts");
            // In this branch the request must be a RunnableSpec, or the cast throws
            // ClassCastException.
            SyncComponent.checkSpec(this.owner, (RunnableSpec)this.request);
        }
        else
        {
            this.owner.startArgs.stop(StopReason.of(this.owner, this.request));
        }
    }

    MainSyncTask(SyncComponent owner, StopReason request)
    {
        this.owner = owner;
        this.request = request;
    }
}
