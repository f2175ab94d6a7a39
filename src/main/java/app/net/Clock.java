package app.net;

/**
 * Supplies a single long reading through its now method.
 */
public interface Clock {
   long now();
}
