package app.net;

/**
 * Runs when a handler bound at a prefix stops: frees the prefix, then lets the dispatcher shut down
 * if no handler is left.
 */
public final class PrefixRequest implements Runnable
{
   final PrefixDispatcher dispatcher;
   private final int[] prefixes;

   PrefixRequest(PrefixDispatcher dispatcher, int[] prefixes)
   {
      this.dispatcher = dispatcher;
      this.prefixes = prefixes;
   }

   @Override
   public final void run()
   {
      // The dispatcher's own lock guards its prefix map.
      synchronized (PrefixDispatcher.getLock(dispatcher))
      {
         PrefixDispatcher.getPrefixMap(dispatcher).remove2(Integer.valueOf(prefixes[0]));
      }
      // Runs after the lock is released, so the retry sees the map without this prefix.
      new RetryTask(dispatcher).run();
   }
}
