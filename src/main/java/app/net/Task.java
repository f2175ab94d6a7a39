/*
 * Marker subtype of Runnable that adds no members.
 */
package app.net;

public interface Task extends Runnable  {}
