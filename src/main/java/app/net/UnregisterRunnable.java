/*
 * Runnable that removes one target task from its owner when run. Two instances are equal when they
 * share the same owner object and equal targets, and then they hash alike.
 */
package app.net;

import app.util.HashMixer;

public final class UnregisterRunnable
    implements Runnable
{

    public final boolean equals(Object obj)
    {
        boolean flag = false;
        if(obj instanceof UnregisterRunnable)
        {
            UnregisterRunnable other = (UnregisterRunnable)obj;
            // The owner is compared by identity, the target with equals.
            if(other.owner == owner && other.target.equals(target))
                flag = true;
        }
        return flag;
    }

    public final void run()
    {
        owner.removeTask(target);
    }

    public final String toString()
    {
        return "UnregisterRunnableChild for " + owner;
    }

    public final int hashCode()
    {
        return hash;
    }

    private UnregisterRunnable(ImmediateShutdown owner, Runnable target)
    {
        this.owner = owner;
        this.target = target;
        // A null owner or target contributes 0 to the precomputed hash.
        hash = HashMixer.mixHash(owner == null ? 0 : owner.hashCode(), target != null ? target.hashCode() : 0);
    }

    final ImmediateShutdown owner;
    private final Runnable target;
    private final int hash;

    /**
     * Non-private constructor; the byte argument is not used and only selects this overload.
     */
    UnregisterRunnable(ImmediateShutdown owner, Runnable target, byte byte1)
    {
        this(owner, target);
    }

}
