/*
 * Provides the platform services on top of the standard Java library: host lookup through
 * InetAddress, wall-clock and monotonic time, thread sleep, and a host name fixed at construction.
 * Host lookups through one instance are serialized on a shared monitor. Only addresses of at most
 * four bytes reach callers.
 */
package app.platform;

import app.net.Assert;
import app.net.IpAddress;
import app.net.Log2;
import app.net.Monitor;
import app.net.MonotonicClock;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Implementation of platform-specific methods for Java systems.
 */
public final class JavaPlatformServices implements PlatformServices {
    /** Lock for DNS. */
    final Monitor lookupLock = Monitor.monitorFor("PlatformJava DNS");

    /** Platform name. */
    private final String hostname;

    /** OS info. */
    private final JavaOsInfo dnsCache;

    /**
     * Resolves a host name to IPv4 addresses.
     */
    @Override
    public final IpAddress[] resolveAddresses(String host) throws UnknownHostException {
        InetAddress list[];
        // Holding lookupLock means only one getAllByName call runs at a time through this
        // instance.
        synchronized (this.lookupLock) {
            list = InetAddress.getAllByName(host);
        }

        // A null result is logged and then reported as UnknownHostException, so callers deal with
        // only one failure type.
        if (null == list) {
            Log2.log("GetAllByName returned null for host " + host, 5, "PlatJava");
            throw new UnknownHostException("Null array for host " + host);
        }

        if (list.length == 0) {
            throw new UnknownHostException("Empty array for host " + host);
        }

        // The first pass counts addresses longer than four bytes, such as 16-byte IPv6 addresses,
        // so the result array can be sized exactly. For example, three addresses with one IPv6
        // among them give a result of length 2.
        int skippedCount = 0;

        for (int i = 0; i < list.length; i++) {
            if (list[i].getAddress().length > 4) {
                skippedCount++;
            }

        }

        IpAddress result[] = new IpAddress[list.length - skippedCount];
        int idx = 0;

        // The copy test is the exact inverse of the counting test, so idx ends equal to
        // result.length and no slot stays null.
        for (int i = 0; i < list.length; i++) {
            if (list[i].getAddress().length <= 4) {
                result[idx++] = new IpAddress(list[i]);
            }
        }

        // A host with only IPv6 addresses passes the earlier empty check but ends up with zero
        // entries here, and is rejected the same way.
        if (result.length == 0) {
            throw new UnknownHostException("Empty array for host " + host);
        }

        return result;
    }

    /**
     * Constructs the provider with a name.
     */
    public JavaPlatformServices(String name) {
        this.hostname = name;

        dnsCache = new JavaOsInfo();
    }

    @Override
    public final void logState() {
        Log2.log("Asked to log system state - not implemented on linux", 15, "PlatJava");
    }

    @Override
    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final String hostName() {
        // This returns the stored host name, not a looked-up host name.
        return this.hostname;
    }

    @Override
    public final long uptimeMillis() {
        // This returns milliseconds of the monotonic clock, which counts from an arbitrary origin.
        return MonotonicClock.currentMonotonic();
    }

    @Override
    public final void sleep(int sleepTime) {
        try {
            // An interrupt is reported through Assert.fail rather than being passed on to the
            // caller.
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            Assert.fail("Got an interrupted exception");
        }
    }
}
