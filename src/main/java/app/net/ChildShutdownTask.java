/*
 * Runnable that calls onDone on every child in the array it was built with, in array order,
 * treating each child as a Listener2; an empty array does nothing.
 */
package app.net;

public final class ChildShutdownTask
    implements Runnable
{

    public final void run()
    {
        ConnectionProtocol list[] = children;
        StopReason stopReason = StopReason.STOP_CALLED;
        for(int i = 0; i < list.length; i++)
            ((Listener2)list[i]).onDone();

    }

    ChildShutdownTask(WorkerThread owner, ConnectionProtocol children[])
    {
        this.owner = owner;
        this.children = children;
    }

    final WorkerThread owner;
    private final ConnectionProtocol children[];
}
