/*
 * Marker interface with no methods.
 */
package app.net;

public interface Marker3 {
}
