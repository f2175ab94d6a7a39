/*
 * Closes a channel by first calling closeChannel and then reading until end of stream, discarding
 * the bytes, so the peer's end of stream is seen before the full close. If nothing more is
 * available yet, the drain continues on later read events through BufferSendTask, with a
 * SocketCloseTimeout scheduled as a bound.
 */
package app.net;

import app.util.OctoBuffer;
import app.util.RunnableFactory;

public final class CarefulSocketCloser
{
    private static final StopReason finTimeout = new StopReason( "CarefulSocketCloser waited in vain for FIN" );

    /**
     * Returns true once a read reports end of stream and the channel has been closed, and false as
     * soon as a read returns 0, meaning no more bytes are available for now.
     */
    private static boolean drainUntilEof( Handler2 channel, OctoBuffer buffer)
    {
        boolean drained;
        do
        {
            // Reset on every pass because the bytes read are thrown away; only reaching end of
            // stream matters.
            buffer.reset();
            // Reads at most 10000 bytes per call, or fewer if the buffer is smaller.
            int read = channel.read( buffer, Math.min( 10000, buffer.bytes.length ) );
            if( read == 0 )
            {
                drained = false;
                break;
            }

            if( read < 0 )
            {
                channel.close();
                drained = true;
                break;
            }
        }
        while( true );

        return drained;
    }

    public static void closeCarefully( Handler2 channel)
    {
        if( channel instanceof Handler2 )
        {
            Handler2 readable = (Handler2)channel;
            OctoBuffer buffer = new OctoBuffer();
            readable.closeChannel();
            // If input is already shut down there is nothing to wait for, so the channel is closed
            // at once.
            if( !readable.isInputShutdown() )
            {
                if( !drainUntilEof( readable, buffer))
                {
                    SyncComponent component = readable.provideHandler();
                    SocketCloseTimeout timeout = new SocketCloseTimeout( readable );
                    // Gives the peer 180000 ms, three minutes, before SocketCloseTimeout fires;
                    // the same timeout is also posted to the channel wrapped in RunInOwnerTask.
                    component.scheduleDelayed( 180000L, timeout );
                    readable.post( new RunInOwnerTask( component, timeout ) );
                    component.verifyThread();
                    Runnable runnable = RunnableFactory.adapt( readable );
                    component.startArgs.post( runnable );
                    readable.post( RunnableFactory.pairWith( component.startArgs, runnable ) );
                    // Later read events go to BufferSendTask with the same scratch buffer,
                    // continuing the drain.
                    readable.setReadHandler( new BufferSendTask( readable, buffer ) );
                }
            }
            else
            {
                readable.close();
            }
        }
        else
        {
            channel.close();
        }
    }

    static boolean drainStream( Handler2 channel, OctoBuffer buffer)
    {
        return drainUntilEof( channel, buffer );
    }

    static StopReason getFinTimeout()
    {
        return finTimeout;
    }
}
