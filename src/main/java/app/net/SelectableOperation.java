/*
 * Registers one Stream with a TcpSelector. Construction flushes the channel, adds the operation to
 * the selector's key queue and, when a selector handle exists, opens a selection whose attachment
 * points back here. The operation runs while key is null. complete stores the first stop reason,
 * leaves the queue, unregisters, disposes the selection and the channel, then runs the tasks
 * posted through post. Interest changes go to the selection and wake the selector when it is not
 * dispatching.
 */
package app.net;

public abstract class SelectableOperation extends InterestHandler2 implements LifecycleEndpoint
{
    final TcpSelector selector;
    /**
     * Null while running; complete sets it once to the stop reason.
     */
    RunnableSpec key;
    final RunnableQueue deferred;
    final Stream channel;
    AbstractWriter selection;

    @Override
    public final int getCode()
    {
        // 10000 is reported while no stop reason is set.
        return this.key == null ? 10000 : this.key.getKey();
    }

    final void complete( RunnableSpec reason )
    {
        // Later calls do nothing, so the cleanup runs once.
        if( this.key == null )
        {
            this.key = reason;
            synchronized( this.selector.monitor )
            {
                this.selector.keyQueue.remove( this );
            }

            this.unregister();
            if( this.selection != null )
            {
                this.selection.dispose();
            }

            this.channel.dispose();
            // Deferred tasks run last, after the channel is disposed.
            this.deferred.run();
        }
    }

    SelectableOperation( TcpSelector selector, Stream channel ) throws ProtocolException
    {
        super( selector.component );
        this.key = null;
        this.deferred = new RunnableQueue();
        this.selector = selector;
        this.channel = channel;
        channel.flush();
        synchronized( selector.monitor )
        {
            // A closing selector refuses new operations: the channel is disposed and
            // ProtocolException is thrown.
            if( selector.closing )
            {
                channel.dispose();
                throw new ProtocolException();
            }

            selector.keyQueue.add( this );

            if( TcpSelector.getSelectorHandle( selector ) != null )
            {
                // A selector busy dispatching is not woken; an idle one is woken before the
                // channel is opened on it.
                if( !selector.running )
                {
                    TcpSelector.getSelectorHandle( selector ).wakeup();
                }

                this.selection = channel.open( TcpSelector.getSelectorHandle( selector ) );
                if( this.selection == null )
                {
                    throw new ProtocolException();
                }

                // Lets TcpSelector.run map a ready selection back to this operation.
                this.selection.attachment = this;
            }
        }
    }

    @Override
    public final String describeStatus()
    {
        return this.key == null ? "Running" : this.key.getValue().toString();
    }

    @Override
    public final boolean isFinished()
    {
        return this.key != null;
    }

    @Override
    protected final void applyInterest( int interestFlags )
    {
        if( this.selection != null )
        {
            this.selection.setWriteSize( interestFlags );
            if( !this.selector.running )
            {
                // An idle selector's delayed handle is woken so the new interest takes effect.
                TcpSelector.flushSelector( this.selector );
            }
        }
    }

    @Override
    public final boolean isSuccess()
    {
        return this.key == null;
    }

    @Override
    public final boolean isClosed()
    {
        return false;
    }

    @Override
    public final void onEvent( StopReason reason )
    {
        // The reason must be a RunnableSpec, or the cast throws.
        this.complete( (RunnableSpec) reason );
    }

    @Override
    public final boolean isActive()
    {
        // Reports active while no deferred task is queued.
        return this.deferred.isEmpty();
    }

    @Override
    public final boolean post( Runnable task )
    {
        return this.deferred.addLater( task );
    }

    @Override
    public final boolean remove( Runnable task )
    {
        return this.deferred.remove( task );
    }

    @Override
    public final Object getStopKey()
    {
        return this.key;
    }
}
