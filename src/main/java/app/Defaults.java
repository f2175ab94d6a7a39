/*
 * Declares a shared default instance, DEFAULT, created from Placeholder.
 */
package app;

public interface Defaults
{
    Defaults DEFAULT = new Placeholder();
}
