/*
 * Marker subtype of Consumer that adds no members.
 */
package app.net;

public interface Listener extends Consumer {}
