/*
 * Key and value that ComponentRunnable.asRunnable turns into a Runnable.
 */
package app.net;

public interface RunnableSpec {

   int getKey();

   Object getValue();


}
