/*
 * Runnable for a WorkerThread's component. It asks SyncComponent.checkStatusOf to compare the
 * component against its startArgs under the label "main". The log then reports the reason of those
 * start arguments as the status the component shut down with.
 */
package app.net;

public final class MainCompletionNotifier
    implements Runnable
{

    public final void run()
    {
        // Logs only when checkStatusOf reports that the main operation's status was taken over.
        if(SyncComponent.checkStatusOf(WorkerThread.componentOf(owner), WorkerThread.componentOf(owner).startArgs, "main"))
            Log2.log(WorkerThread.componentOf(owner) + " shuts down with status " + WorkerThread.componentOf(owner).startArgs.getReason() + " because main operation (" + WorkerThread.componentOf(owner).startArgs + ") completed with that status", 15, "syncts");
    }

    MainCompletionNotifier(WorkerThread owner)
    {
        this.owner = owner;
    }

    final WorkerThread owner;
}
