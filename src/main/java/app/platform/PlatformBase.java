package app.platform;

/**
 * Abstract base for platform implementations.
 */
public abstract class PlatformBase {
}
