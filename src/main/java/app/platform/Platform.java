package app.platform;

/**
 * Platform services.
 */
public final class Platform {
    /** The instance. */
    private static PlatformServices services = new JavaPlatformServices("java");

    /**
     * Retrieves the current platform services.
     */
    public static PlatformServices current() {
        // One shared JavaPlatformServices, created at class load, is returned to every caller.
        return services;
    }
}
