package app.net;

/**
 * Exposes a single integer count through its count method.
 */
public interface Countable {
   int count();
}
