package app.platform;

import java.net.UnknownHostException;

import app.net.IpAddress;

/**
 * Name lookup that a platform provides.
 */
public interface PlatformApi {
    /**
     * Resolution failures surface as UnknownHostException, as declared.
     */
    public abstract IpAddress[] resolveAddresses(String host) throws UnknownHostException;
}
