package app.platform;

import app.net.SocketFactory;

/**
 * Abstract base for platform-specific socket factories.
 */
public abstract class PlatformSupport extends SocketFactory {
}
