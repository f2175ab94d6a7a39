/*
 * Marker subtype of Stream2 that adds no members.
 */
package app.net;

public interface Sendable extends Stream2 {

}
