/*
 * Relay endpoint for a PrefixedSocket. When the parent is marked, it carries a 2-byte prefix ahead
 * of the stream data. accept either builds that prefix from the parent or forwards a received
 * 2-byte reply to the handler, then defers to RelayEndpoint. onMessage retargets the stream at a
 * new PrefixedSocket for the routed address, unless both the prefix and the route equal the
 * parent's.
 */
package app.net;

import app.util.OctoBuffer;

public final class PrefixStream extends RelayEndpoint
{


    public final void onMessage(Route2 route)
    {
        int i = prefixes[0];
        if(i == parent.prefix && route.equals(parent.inner))
            return;
        target = new PrefixedSocket((SocketStream)route, i, parent.flags, (byte)0);
    }

    public final void accept(OctoBuffer buffer, Handler2 handler)
    {
        if(prefixEnabled)
        {
            if(buffer == null)
            {
                buffer = new OctoBuffer(2, (byte)0);
                buffer.writeShort(parent.prefix);
            } else
            {
                // The first byte of the incoming buffer must be 2.
                if(buffer.readByte() != 2)
                    Assert.check(false, "acme.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:236)");
                // A write count other than 2 logs and ends the handler, and the superclass accept
                // is skipped.
                if(handler.write(buffer.slice(buffer.size)) != 2)
                {
                    Log2.log("Could not write 2 bytes of prefix response on " + handler, 12, "socksys");
                    handler.onDone();
                    return;
                }
            }
        }
        super.accept(buffer, handler);
    }

    PrefixStream(PrefixedSocket parent, SocketContext context, SocketStream address, int prefixes[])
    {
        super(context, address);
        this.parent = parent;
        this.prefixes = prefixes;
        // Fixed at construction from the parent's marked state.
        prefixEnabled = parent.isMarked();
    }

    final PrefixedSocket parent;
    private final int prefixes[];
    final boolean prefixEnabled;
}
