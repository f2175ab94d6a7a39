/*
 * Makes onDone deliver a STOP_CALLED stop event through onEvent.
 */
package app.net;

public abstract class StopOnDoneBase extends ResourceBase
    implements Listener2
{

    public final void onDone()
    {
        onEvent(StopReason.STOP_CALLED);
    }
}
