/*
 * Ties an owner's shutdown to an essential handler. When it runs while the owner is still live,
 * the owner drops the task and takes over the essential handler's status with the stored reason.
 * If the owner has already shut down, the task only removes itself from the essential handler.
 * Equality and the hash use the owner and essential pair and ignore the reason.
 */
package app.net;

import app.util.HashMixer;

public final class EssentialShutdownTask implements Runnable
{
    private final Handler3 essential;
    private final ImmediateShutdown owner;
    private final int hash;
    private final String reason;

    @Override
    public final void run()
    {
        if (this.owner.isShutdown())
        {
            this.essential.remove(this);
        }
        else
        {
            // This branch is expected only after the essential handler has shut down; otherwise
            // the mismatch is logged, and the takeover still goes ahead.
            if (!this.essential.isShutdown())
            {
                Assert.check(false, "acmestream.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:166)");
            }

            this.owner.removeTask(this);
            this.owner.takeOverStatus(this.essential, this.reason, "so did essential " + this.essential);
        }
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean same = false;

        if (other instanceof EssentialShutdownTask)
        {
            EssentialShutdownTask task = (EssentialShutdownTask)other;
            same = task.owner == this.owner && task.essential == this.essential;
        }

        return same;
    }

    private EssentialShutdownTask(ImmediateShutdown owner, Handler3 essential, String reason)
    {
        this.essential = essential;
        this.owner = owner;
        this.hash = HashMixer.mixHash(owner.hashCode(), this.essential.hashCode());
        this.reason = reason;
    }

    EssentialShutdownTask(ImmediateShutdown owner, Handler3 essential, String reason, byte ignored)
    {
        this(owner, essential, reason);
    }

    @Override
    public final String toString()
    {
        return "[[" + this.essential + " is essential for " + this.owner + "]]";
    }

    @Override
    public final int hashCode()
    {
        return this.hash;
    }
}
