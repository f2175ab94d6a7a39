/*
 * Reads UDP send and receive buffer sizes from an XML node and fills absent values with defaults
 * that depend on mode. Disposing marks it shut down and closes its listener set.
 */
package app.net;

import app.util.ValueParser;
import util.xml.XmlNode;

public final class UdpBufferConfig implements ChannelHandle
{
    private boolean shutdown;
    private final ListenerSet lock = new ListenerSet();
    private int[] bufferSizes;

    @Override
    public final synchronized void dispose()
    {
        this.shutdown = true;
        this.lock.closeAll();
    }

    public UdpBufferConfig(XmlNode config, int mode)
    {
        int[] sizes = new int[] {ValueParser.getIntAttribute(config, "UdpSendBuffer", -1), ValueParser.getIntAttribute(config, "UdpRecvBuffer", -1)};

        // Mode 1 defaults to 65536 for send and 131072 for receive, and any other mode uses
        // 5242880 for both. A value written as -1 in the XML also counts as absent.
        if (mode == 1)
        {
            if (sizes[0] == -1)
            {
                sizes[0] = 65536;
            }

            if (sizes[1] == -1)
            {
                sizes[1] = 131072;
            }
        }
        else
        {
            if (sizes[0] == -1)
            {
                sizes[0] = 5242880;
            }

            if (sizes[1] == -1)
            {
                sizes[1] = 5242880;
            }
        }

        this.bufferSizes = sizes;
    }
}
