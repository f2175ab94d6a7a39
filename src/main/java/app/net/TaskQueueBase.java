/*
 * Component worker that keeps one ShutdownTask2 per LifecycleEndpoint in a lazily created map and
 * runs all of them at shutdown, before the superclass shutdown. findOrCreate is the lookup used by
 * subclasses such as ChannelWriter.
 */
package app.net;

import app.collect.HashEntry;
import app.collect.ObjectHashMap;
import java.util.NoSuchElementException;

public abstract class TaskQueueBase extends ComponentWorker
{
    private ObjectHashMap taskSet;

    @Override
    protected final void onShutdown()
    {
        // Loops until taskSet stays null, since running a task may create a new set; only then
        // does the superclass shutdown run.
        while( true )
        {
            if( this.taskSet != null )
            {
                if( this.taskSet.size != 1 )
                {
                    // The set is copied and cleared before any task runs; an empty set also takes
                    // this path and runs nothing.
                    ShutdownTask2[] tasks = new ShutdownTask2[this.taskSet.size];
                    this.taskSet.fillValues( tasks );
                    this.taskSet = null;
                    ShutdownTask2[] pending = tasks;
                    int count = tasks.length;

                    for( int index = 0; index < count; ++index )
                    {
                        ShutdownTask2 task = pending[index];
                        task.runIfAlive();
                    }

                    continue;
                }

                // A single task is taken from the first entry without allocating an array.
                HashEntry entry = taskSet.firstEntry();
                if( entry == null )
                {
                    throw new NoSuchElementException();
                }

                ShutdownTask2 single = ( ShutdownTask2) entry.value;
                this.taskSet = null;
                single.runIfAlive();
                continue;
            }

            super.onShutdown();
            return;
        }
    }

    public TaskQueueBase( SyncComponent parent )
    {
        super( parent );
    }

    final ShutdownTask2 findOrCreate( LifecycleEndpoint endpoint )
    {
        ShutdownTask2 existing;
        if( this.taskSet == null )
        {
            // Created on first use, when there is nothing yet to look up.
            this.taskSet = new ObjectHashMap( 4, (byte) 0 );
        }
        else
        {
            existing = (ShutdownTask2) this.taskSet.apply( endpoint );
            if( existing != null )
            {
                return existing;
            }
        }

        // The new task is not put into taskSet here.
        return new ShutdownTask2( this, endpoint );
    }

    static ObjectHashMap getTaskSet( TaskQueueBase base )
    {
        return base.taskSet;
    }
}
