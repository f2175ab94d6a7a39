/*
 * Owns the selector for a component's TCP operations. SelectableOperation objects join keyQueue
 * under monitor, run dispatches the ready selections in channelSet to their operations, and
 * stopping fails every queued operation. A SelectorThread is started from the constructor when
 * addPreventor accepts this. running marks the dispatch loop so operations skip waking the
 * selector, and pendingQueue is signalled after each pass. deferTask queues work and wakes the
 * selector handle.
 */
package app.net;

import app.collect.Cursor;
import app.collect.ObjectSet;
import app.collect.ValueCollection;
import app.util.Latch;

public final class TcpSelector extends Shutdown implements Runnable
{
    /**
     * Shared stop reason with code 40107.
     */
    private static final RunnableSpec fatalProblem = ShutdownReasons.newReason( 40107, "Fatal problem with TcpSelector" );
    SelectorHandle delayedHandle;
    final Monitor monitor;
    final ShutdownQueue connectionState;
    final TcpSocketFactory config;
    SelectorHandle selectorHandle;
    final SocketFactory bufferPool;
    final SocketSystemCore defaults;
    final ObjectSet keyQueue;
    RunnableQueue deferredTasks;
    /**
     * When set, new SelectableOperation constructors throw ProtocolException.
     */
    boolean closing;
    /**
     * True only inside the dispatch loop of run.
     */
    boolean running;
    final Latch pendingQueue;
    PaywallProvider handler;
    ValueCollection channelSet;
    SelectorThread startTask;

    @Override
    protected final Object rewriteReason( int state, Object value )
    {
        synchronized( this.monitor )
        {
            // Status is set first, so operations completing below see the stop.
            setStatus( state, value );
            SelectorHandle handle = this.delayedHandle;
            if( handle != null )
            {
                handle.dispose();
            }

            // Takes a snapshot because completing an operation removes it from keyQueue.
            Object[] operations = this.keyQueue.toArray();
            for( int index = 0; index < operations.length; ++index )
            {
                SelectableOperation operation = (SelectableOperation) operations[ index ];
                operation.onEvent( obtainStopStatus() );
                // Every stopped operation is dispatched with readyOps set to -1.
                operation.readyOps = -1;
                operation.dispatch();
            }
        }

        return super.rewriteReason( state, value );
    }

    static SelectorHandle getSelectorHandle( TcpSelector selector )
    {
        return selector.selectorHandle;
    }

    public TcpSelector( TcpSocketFactory factory, SyncComponent owner )
    {
        super( owner );
        this.closing = false;
        // The monitor is named after toString, which already sees the component set by super.
        this.monitor = Monitor.monitorFor( this + " select" );
        this.keyQueue = new ObjectSet();
        this.running = false;
        this.pendingQueue = new Latch( (byte) 0 );
        this.config = factory;
        this.bufferPool = factory.host;
        this.defaults = owner.socketContext().socketSystem;
        this.connectionState = new ShutdownQueue( owner );
        attachChild( this.connectionState );
        attachChildLast( this.pendingQueue );
        this.startTask = new SelectorThread( this );
        // The selector thread is started only when addPreventor returns true.
        if( addPreventor( this ) )
        {
            this.startTask.start();
        }
    }

    @Override
    public final void run()
    {
        if( this.handler != null )
        {
            // The handler learns how many selections are ready before dispatch begins.
            this.handler.onSelected( this.channelSet.size() );
        }

        this.running = true;
        Cursor cursor = this.channelSet.iterator();

        // Stops dispatching as soon as the selector finishes.
        while( cursor.hasNext() && !isFinished() )
        {
            AbstractWriter writer = ( AbstractWriter ) cursor.next();
            SelectableOperation operation = (SelectableOperation) writer.attachment;
            // Each operation receives its selection's current writeSize as readyOps.
            operation.readyOps = writer.writeSize();
            operation.dispatch();
        }

        this.running = false;
        // The ready set is dropped after each pass and the latch is signalled.
        this.channelSet = null;
        this.pendingQueue.signal();
    }

    @Override
    public final void onEvent( StopReason reason )
    {
        // Only a stop arriving while still successful acts: the status becomes 10007, the delayed
        // handle is woken, then shutdownWith records the reason.
        if( isSuccess() )
        {
            exchangeStatus( 10007 );
            this.tryFinish();
            shutdownWith( reason );
        }
    }

    private void tryFinish()
    {
        SelectorHandle handle = this.delayedHandle;
        if( handle != null )
        {
            handle.wakeup();
        }
    }

    @Override
    public final String toString()
    {
        return "TCP selector for " + this.component;
    }

    static void submit( TcpSelector selector, Object value )
    {
        // Releases the preventor held for value.
        selector.removePreventor( value );
    }

    static RunnableSpec getFatalProblem()
    {
        return fatalProblem;
    }

    static void setSelectorHandle( TcpSelector selector, SelectorHandle handle )
    {
        selector.selectorHandle = handle;
    }

    static void deferTask( TcpSelector selector, Runnable runnable )
    {
        synchronized( selector.monitor )
        {
            // The queue is created on first use.
            if( selector.deferredTasks == null )
            {
                selector.deferredTasks = new RunnableQueue();
            }

            selector.deferredTasks.addLater( runnable );
            // Wakes the selector so the task is picked up without waiting for I/O.
            if( selector.selectorHandle != null )
            {
                selector.selectorHandle.wakeup();
            }
        }
    }

    static boolean checkKey( TcpSelector selector, RunnableSpec id )
    {
        return selector.shutdownWith( id );
    }

    static void flushSelector( TcpSelector selector )
    {
        selector.tryFinish();
    }

    static void setDelayedHandle( TcpSelector selector, SelectorHandle handle )
    {
        selector.delayedHandle = handle;
    }
}
