/*
 * Copies the lookup's failed results into its resolved results and only then calls finish on the
 * owner.
 */
package app.net;

public final class DeferredCallback implements Runnable
{
    final DnsLookup2 owner;

    @Override
    public final void run()
    {
        DnsLookup2.getResolved(this.owner).putAll(DnsLookup2.getFailed(this.owner));
        DnsLookup2.finish(this.owner);
    }

    DeferredCallback(DnsLookup2 owner)
    {
        this.owner = owner;
    }
}
