/*
 * Configuration node for connecting without a proxy. It routes an address directly when its
 * outermost address is a TcpAddress or uses port 1024, unless that address has a PNET property
 * whose value is not in the routes table. Its XML form lists that table as pnet children.
 */
package app.net;

import app.collect.MapCursor;
import app.collect.ObjectHashMap;
import util.xml.XmlElement;

public final class NoProxyConfig extends ConfigNode
{
    private final int udp;
    /**
     * The same map object as settings.config.srcAddrOptions, not a copy, read as name keys with
     * IpAddress values.
     */
    private final ObjectHashMap routes;
    private final int hash;
    private final SocketSystemCore settings;

    @Override
    public final XmlElement getElement()
    {
        XmlElement element = new XmlElement("noProxy");
        element.setAttribute("udp", "" + this.udp);
        MapCursor cursor = this.routes.entryIterable();

        while (cursor.hasNext())
        {
            String name = (String)cursor.next();
            IpAddress ip = (IpAddress)cursor.value();
            XmlElement pnet = new XmlElement("pnet");
            pnet.setAttribute("name", name);
            pnet.setAttribute("ip", ip.toString());
            element.addChild(pnet);
        }

        return element;
    }

    @Override
    public final Route route(Route2 address)
    {
        Route2 root;

        // Walk up to the outermost address
        for (root = address; (address = root.parent()) != null; root = address)
        {
            ;
        }

        // A PNET value that is set but not found in routes means no route, even for a TcpAddress.
        Object pnet = root.property(AddressProperty.PNET);
        Route result;

        if (pnet != null && !this.routes.contains(pnet))
        {
            result = null;
        }
        else if (root instanceof TcpAddress)
        {
            result = Route.DIRECT;
        }
        else if (root.port() == 1024)
        {
            result = Route.DIRECT;
        }
        else
        {
            Log2.log("Don't know how to connect to " + root, 12, "pe.PxRslt");
            result = null;
        }

        return result;
    }

    @Override
    public final int hashCode()
    {
        return this.hash;
    }

    @Override
    public final String toString()
    {
        return this.getElement().toString();
    }

    public NoProxyConfig(SocketSystemCore settings)
    {
        this.udp = 0;
        this.routes = settings.config.srcAddrOptions;
        // udp and routes must already be assigned because getElement reads both; the hash is fixed
        // here from the XML as it is at construction.
        this.hash = this.getElement().hashCode() ^ 0x1e739bbb;
        this.settings = settings;
    }
}
