package app.platform;

/**
 * OS information for the Java platform.
 */
public final class JavaOsInfo extends PlatformBase {
    @Override
    public final String toString() {
        // A fixed string, whatever the host OS is.
        return "OS name: Java";
    }
}
