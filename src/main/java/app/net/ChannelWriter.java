/*
 * Worker bound to a Writable owner that, once run successfully, installs a shared
 * ChannelTransferCallback as the owner's read handler and records it in the owner's ShutdownTask2
 * from TaskQueueBase. Its buffer and two counters, both starting at 2, are exposed through static
 * package accessors. Completion is reported through isFinished, and callers attach follow-up work
 * with setCallback.
 */
package app.net;

import app.util.OctoBuffer;

public final class ChannelWriter extends TaskQueueBase
{
    /**
     * One callback instance, created with this writer, serves both read events and direct calls
     * from flushNow.
     */
    private final Callback callback = new ChannelTransferCallback( this );
    private final Writable owner;
    OctoBuffer buffer;
    private int readAhead;
    private int writeAhead;

    public ChannelWriter( Writable owner )
    {
        this( owner, new OctoBuffer( 2, (byte) 0 ) );
    }

    static boolean tryTransition( ChannelWriter writer, int state )
    {
        return writer.shutdownWithCode( state );
    }

    private ChannelWriter( Writable owner, OctoBuffer buffer )
    {
        super( owner.provideHandler() );
        this.owner = owner;
        this.buffer = buffer;
        this.readAhead = 2;
        this.writeAhead = 2;
        // The owner must also be a Handler3, or this cast throws ClassCastException.
        this.bindNotify( (Handler3) owner );
    }

    @Override
    protected final void onRun()
    {
        // Nothing is installed if the worker has already failed or stopped.
        if( this.isSuccess() )
        {
            Writable target = this.owner;
            Callback pending = this.callback;
            target.setReadHandler( pending );
            // The same callback is stored in the owner's shutdown task, so it is also reachable
            // from the task set at shutdown.
            super.findOrCreate( target ).callback = pending;
        }
    }

    /**
     * Reads what has arrived now.
     */
    public final void flushNow()
    {
        this.callback.invoke();
    }

    /**
     * Finished: all bytes read, or the read failed.
     */
    public final boolean hasPending()
    {
        return this.isFinished();
    }

    public final void setCallback( Runnable task )
    {
        // Registers the task to run when this worker finishes.
        this.onFinish( task );
    }

    static OctoBuffer getBuffer( ChannelWriter writer )
    {
        return writer.buffer;
    }

    static int getReadAhead( ChannelWriter writer )
    {
        return writer.readAhead;
    }

    static int getWriteAhead( ChannelWriter writer )
    {
        return writer.writeAhead;
    }

    static Writable getOwner( ChannelWriter writer )
    {
        return writer.owner;
    }

    static void setReadAhead( ChannelWriter writer, int value )
    {
        writer.readAhead = value;
    }

    static void setWriteAhead( ChannelWriter writer, int value )
    {
        writer.writeAhead = value;
    }
}
