/*
 * Receives a Throwable to handle; SyncComponent gives each component a FatalErrorHandler as its
 * dispatcher.
 */
package app.net;

public interface ErrorHandler {

   void handle(Throwable error);

}
