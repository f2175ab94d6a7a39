/*
 * Set of disposable listeners that can be closed once, which disposes every member.
 */
package app.net;

import app.collect.MapIterator;
import app.collect.ObjectSet;

public final class ListenerSet
{
    private ObjectSet listeners;
    private boolean closed;
    private final Monitor lock;

    public final boolean closeAll()
    {
        Monitor monitor = this.lock;
        synchronized (monitor)
        {
            // A second closeAll returns false here without touching the set, which is null after
            // the first close.
            if (this.closed)
            {
                return false;
            }

            this.closed = true;
        }

        // Disposal runs after the lock is released, so the listeners' dispose code never runs
        // while the monitor is held.
        MapIterator iterator = this.listeners.map.keyIterable();

        while (iterator.hasNext())
        {
            Disposable listener = (Disposable)iterator.next();
            listener.dispose();
        }

        this.listeners = null;
        return true;
    }

    public ListenerSet()
    {
        this.listeners = new ObjectSet();
        this.closed = false;
        this.lock = Monitor.monitorFor(this);
    }
}
