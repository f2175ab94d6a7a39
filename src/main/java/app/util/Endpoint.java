/*
 * Marker interface adding no members to ByteSink.
 */
package app.util;

public interface Endpoint extends ByteSink {
}
