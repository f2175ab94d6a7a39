/*
 * Routing decision for a connection: flags for plain TCP, HTTP versions, delay and proxy modes,
 * plus optional auth, proxy address, local bind address and a list of hops. DIRECT is the shared
 * direct instance, and toString gives a compact text form.
 */
package app.net;

import app.util.CharArray;

public final class Route
{
    public static final Route DIRECT = new Route();
    public final boolean pureTcp;
    public final boolean http10;
    public final boolean http11;
    public final boolean delayAllowed;
    public final boolean proxyTunnel;
    public final boolean httpProxy;
    public final Object auth;
    public final EndPoint proxyAddress;
    public final TcpAddress localAddress;
    final Route[] hops;

    @Override
    public final String toString()
    {
        String result;

        // Identity check, so only the DIRECT instance prints as direct.
        if (this == DIRECT)
        {
            result = "direct";
        }
        else
        {
            CharArray text = new CharArray();

            // A hop list replaces all other text; two direct hops print as [direct,direct].
            if (this.hops != null)
            {
                for (Route hop : this.hops)
                {
                    text.appendChar2(text.isEmpty() ? '[' : ',').appendObject(hop);
                }

                return text.appendChar2(']').toString();
            }

            if (this.pureTcp)
            {
                text.appendString("/pureTcp");
            }

            if (this.http10)
            {
                text.appendString("/http10");
            }

            if (this.http11)
            {
                text.appendString("/http11");
            }

            // The test is inverted: /delay is written when delay is not allowed.
            if (!this.delayAllowed)
            {
                text.appendString("/delay");
            }

            if (this.auth != null)
            {
                text.appendString("/auth");
            }

            if (this.proxyTunnel)
            {
                text.appendString("/proxytunnel:" + this.proxyAddress);
            }

            if (this.httpProxy)
            {
                text.appendString("/httpproxy:" + this.proxyAddress);
            }

            if (this.localAddress != null)
            {
                text.appendString("/local:" + this.localAddress);
            }

            // Each flag added a leading slash, and dropping the first one gives for example
            // pureTcp/http11; a route with no flags at all gives noconnection.
            if (text.size == 0)
            {
                result = "noconnection";
            }
            else
            {
                result = text.toString().substring(1);
            }
        }

        return result;
    }

    private Route()
    {
        // DIRECT's values: all three protocol flags and delayAllowed are true, with no proxy,
        // auth, local address or hops.
        this.pureTcp = true;
        this.http10 = true;
        this.http11 = true;
        this.delayAllowed = true;
        this.proxyTunnel = false;
        this.httpProxy = false;
        this.auth = null;
        this.proxyAddress = null;
        this.localAddress = null;
        this.hops = null;
    }
}
