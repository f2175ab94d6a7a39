/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package app.net;

public interface Callback2 {

   void call();
}
