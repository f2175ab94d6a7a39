/*
 * Declares the platform operations that callers reach through Platform.current(): state logging,
 * sleeping, monotonic and wall-clock time, and the host name.
 */
package app.platform;

import app.Loggable;
import app.net.Marker;
import app.net.Marker2;
import app.net.Marker3;

/**
 * Interface for platform-specific code.
 */
public abstract interface PlatformServices extends Marker, PlatformApi, Marker2, Loggable, Marker3 {
    public abstract void logState();

    public abstract void sleep(int delayMs);

    public abstract long uptimeMillis();

    public abstract String hostName();

    public abstract long currentTimeMillis();
}
