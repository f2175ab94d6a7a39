package app.net;

/**
 * Hands the failure result to the resolved callback, then delivers the lookup result.
 */
public final class DeferredCallback implements Runnable
{
    final DnsLookup2 owner;

    @Override
    public final void run()
    {
        DnsLookup2.resolvedOf(this.owner).accept(DnsLookup2.failedOf(this.owner));
        DnsLookup2.deliverResultFor(this.owner);
    }

    DeferredCallback(DnsLookup2 owner)
    {
        this.owner = owner;
    }
}
