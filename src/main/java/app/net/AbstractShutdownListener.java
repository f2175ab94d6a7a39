/*
 * Base listener whose final onDone forwards to onEvent with StopReason.COMPLETED, so subclasses
 * handle completion through onEvent alone.
 */
package app.net;

public abstract class AbstractShutdownListener
        implements Listener2
    {
        @Override
        public final void onDone()
        {
            onEvent(StopReason.COMPLETED);
        }

        public AbstractShutdownListener()
        {
        }
    }
