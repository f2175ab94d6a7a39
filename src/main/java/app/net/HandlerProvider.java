package app.net;

/**
 * Produces a SyncComponent to act as a handler when asked.
 */
public interface HandlerProvider {
   SyncComponent provideHandler();
}
