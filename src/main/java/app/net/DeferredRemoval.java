/*
 * Task whose run does not execute its Runnable directly but hands it to the registry's scheduleMT.
 */
package app.net;

public final class DeferredRemoval
    implements Task
{

    public final void run()
    {
        registry.scheduleMT(task);
    }

    DeferredRemoval(SyncComponent registry, Runnable task)
    {
        this.registry = registry;
        this.task = task;
    }

    final SyncComponent registry;
    private final Runnable task;
}
