package app.net;

/**
 * Gives access to an AbstractClock instance through one context method.
 */
public interface ContextSource {
   AbstractClock context();
}
