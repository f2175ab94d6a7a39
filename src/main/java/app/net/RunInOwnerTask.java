/*
 * Runnable that, when run, removes the stored action from the owner component's runnables.
 */
package app.net;

public final class RunInOwnerTask implements Runnable
{
    final SyncComponent owner;
    private final Runnable action;

    @Override
    public final void run()
    {
        this.owner.removeRunnable(this.action);
    }

    RunInOwnerTask(SyncComponent owner, Runnable action)
    {
        this.owner = owner;
        this.action = action;
    }
}
