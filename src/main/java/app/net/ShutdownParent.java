package app.net;

/**
 * Parent that can be aborted, or told to let go of its children, with a stop reason.
 */
public interface ShutdownParent
{
   /**
    * The reason may be any StopReason, including a Status.
    */
   void abort(StopReason reason);

   void nevermind(StopReason reason);
}
