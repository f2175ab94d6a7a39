/*
 * Runnable that calls the owner's onShutdown when it is executed.
 */
package app.net;

public final class FlushTask implements Runnable
{
    final ImmediateShutdown owner;

    @Override
    public final void run()
    {
        this.owner.onShutdown();
    }

    FlushTask(ImmediateShutdown owner)
    {
        this.owner = owner;
    }
}
