/*
 * Base for an operation that starts in status 10003 and runs its subclass hook execute2 from
 * execute. When its stop reason is rewritten, every Runnable held in queue is handed to the owning
 * component's scheduleMT before the superclass records the reason.
 */
package app.net;

import app.collect.Cursor;
import app.collect.ObjectSet;

public abstract class AsyncOperation extends Shutdown implements Stoppable
{
    public final ObjectSet queue = new ObjectSet( 7 );

    public AsyncOperation( SyncComponent owner )
    {
        super( owner );
        // Status 10003 marks not started, and isStarted compares against it.
        this.exchangeStatus( 10003 );
    }

    @Override
    public final void execute()
    {
        if( !isFinished() )
        {
            // Swaps the status to 10000; if anything but 10003 comes back while still successful,
            // this is a second start, which is only logged and does not run execute2.
            if( this.isSuccess() && this.exchangeStatus( 10000 ) != 10003 )
            {
                Log2.log( "Operation started twice", 5, "EvtOperation" );
            }
            else
            {
                this.execute2();
            }
        }
    }

    protected void execute2()
    {
    }

    @Override
    protected final Object rewriteReason( int state, Object value )
    {
        Cursor cursor = this.queue.map.entryIterable();

        while( cursor.hasNext() )
        {
            Runnable task = (Runnable) cursor.next();
            this.component.scheduleMT( task );
        }

        return super.rewriteReason( state, value );
    }

    public final boolean isStarted()
    {
        return this.status != 10003;
    }

    static StopReason currentError( AsyncOperation operation )
    {
        return operation.obtainStopStatus();
    }
}
