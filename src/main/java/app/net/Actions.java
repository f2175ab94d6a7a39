package app.net;

/**
 * Reasons of a worker's own scheduled actions.
 */
public final class Actions
{
   /** A worker whose periodic check fires before it is removed shuts down with a timeout. */
   public static final RunnableSpec CHECK = ShutdownReasons.reasonForStatus(40105);
}
