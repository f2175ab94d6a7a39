/*
 * Socket system settings read from XML attributes, each falling back to the default configuration
 * from SocketSystemCore when absent. Without socks5 a non-loopback srcaddr is required; with
 * socks5 no source address is kept. PreferredUdpPorts is parsed as a comma list, and every
 * attribute named "srcaddr.<alias>" is collected into srcAddrOptions. A private constructor builds
 * the built-in defaults itself.
 */
package app.net;

import app.collect.MapCursor;
import app.collect.ObjectHashMap;
import app.util.DecodeException;
import app.util.TextUtils2;
import app.util.ValueParser;
import util.xml.XmlNode;

public final class SocksConfig
{
    /**
     * Maps the interned alias text to the address parsed from the matching "srcaddr." attribute.
     */
    public final ObjectHashMap srcAddrOptions = new ObjectHashMap();
    public boolean logEnabled;
    public boolean logBadClients;
    public final boolean sendInOtherThread;
    public final int[] preferredPorts;
    final AddressPair sourceAddress;
    public final Object sentinel;
    public final SocksOptions options;
    private final NoOp pool;

    SocksConfig(XmlNode config, boolean socks5) throws DecodeException
    {
        this.logEnabled = ValueParser.getBooleanAttribute( config, "socksys.log", SocketSystemCore.getDefaultConfig().logEnabled);
        this.logBadClients = ValueParser.getBooleanAttribute( config, "socksys.logBadClients", SocketSystemCore.getDefaultConfig().logBadClients );
        this.sendInOtherThread = ValueParser.getBooleanAttribute( config, "socksys.sendDatagramsInOtherThread", SocketSystemCore.getDefaultConfig().sendInOtherThread );
        IpAddress srcAddr = ValueParser.getUrlAttribute( config, "srcaddr" );
        // Without socks5, a missing or loopback srcaddr is rejected with a DecodeException naming
        // the config node.
        if( !socks5 )
        {
            if( srcAddr == null )
            {
                throw new DecodeException( config, "srcaddr attribute must be present when we're not using proxies" );
            }

            if( srcAddr.isLoopback() )
            {
                throw new DecodeException( config, "srcaddr", "srcaddr is not allowed to belong to localhost. If UDP is not needed use 255.255.255.255 instead." );
            }

            this.sourceAddress = new AddressPair( srcAddr );
        }
        else
        {
            this.sourceAddress = null;
        }

        // "1080,2000" gives ports 1080 and 2000; an empty or missing attribute keeps the default
        // ports.
        String[] portTexts = TextUtils2.splitString( config.getAttribute( "PreferredUdpPorts", "" ), ',', false );
        if( portTexts.length != 0 )
        {
            this.preferredPorts = new int[portTexts.length];

            try
            {
                for( int i = 0; i < portTexts.length; ++i )
                {
                    this.preferredPorts[i] = ValueParser.parseInt( portTexts[i] );
                }
            }
            catch( DecodeException error )
            {
                // Rethrown with the attribute name so the error points at PreferredUdpPorts.
                throw new DecodeException( config, "PreferredUdpPorts", error.getMessage() );
            }
        }
        else
        {
            this.preferredPorts = SocketSystemCore.getDefaultConfig().preferredPorts;
        }

        this.sentinel = null;
        this.options = SocketSystemCore.getDefaultConfig().options;
        this.pool = SocketSystemCore.getDefaultConfig().pool;
        MapCursor attributeNames = config.getAttributeMap();

        while( attributeNames.hasNext() )
        {
            String attributeName = ( String ) attributeNames.next();
            if( attributeName.startsWith( "srcaddr." ) )
            {
                // substring(8) drops the eight characters of "srcaddr.", so "srcaddr.eu" gives
                // alias "eu"; plain "srcaddr" does not match.
                String alias = attributeName.substring( 8 ).intern();
                this.srcAddrOptions.put( alias, ValueParser.getUrlAttribute( config, attributeName ) );
            }
        }
    }

    /**
     * Built-in defaults: logging off, bad-client logging on, port 8247, and loopback IPv4 and IPv6
     * source addresses.
     */
    private SocksConfig()
    {
        this.logEnabled = false;
        this.logBadClients = true;
        this.sendInOtherThread = false;
        this.preferredPorts = new int[]{8247};
        this.sourceAddress = new AddressPair( IpAddress.LOOPBACK4, IpAddress.LOOPBACK6 );
        this.sentinel = null;
        this.options = new SocksOptions();
        this.pool = null;
    }

    SocksConfig( byte variant )
    {
        // The variant byte is ignored; this constructor only exposes the private defaults to the
        // package.
        this();
    }
}
