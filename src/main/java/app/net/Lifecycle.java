/*
 * Interface extending Persistable that declares no members of its own.
 */
package app.net;

public interface Lifecycle extends Persistable
{}
