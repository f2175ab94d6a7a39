/*
 * Empty abstract base type with no members of its own.
 */
package app.net;

public abstract class AbstractHandle {
}
