/*
 * Limits how many connections start at once. Submissions queue in waiting, and drain moves them
 * into delayed while delayed plus active stays under the limit, or moves the oldest delayed entry
 * to active when waiting outnumbers active. Each decision is made under the monitor, and the
 * resulting start or demote task is scheduled on the connection's component after the monitor is
 * released.
 */
package app.net;

import app.collect.RingBuffer;

public final class TcpConnectorLimiter
{
    RingBuffer waiting;
    RingBuffer delayed;
    RingBuffer active;
    Monitor lock;
    private int limit;

    public final void submit(ConnectingStream connection, Runnable onDone)
    {
        DelayedStart start = new DelayedStart(this, connection, onDone);
        Monitor monitor = this.lock;

        synchronized (monitor)
        {
            this.waiting.discard(start);
        }

        // Draining with the new entry lets it start at once when there is room; otherwise drain
        // logs that its start is delayed.
        this.drain(start);
    }

    final void drain(DelayedStart pending)
    {
        while (true)
        {
            DelayedStart demoted;
            DelayedStart started;
            Monitor monitor = this.lock;

            synchronized (monitor)
            {
                if (this.waiting.isEmpty())
                {
                    break;
                }

                if (this.delayed.size + this.active.size < this.limit)
                {
                    started = (DelayedStart)this.waiting.removeFirst();
                    this.delayed.discard(started);
                    demoted = null;
                }
                else if (this.waiting.size - this.active.size > 0 && !this.delayed.isEmpty())
                {
                    demoted = (DelayedStart)this.delayed.removeFirst();
                    this.active.discard(demoted);
                    started = null;
                }
                else
                {
                    started = null;
                    demoted = null;
                }
            }

            if (started != null)
            {
                // The start of the entry just submitted is not logged; only entries queued earlier
                // are logged when they start.
                if (pending == started)
                {
                    pending = null;
                }
                else
                {
                    Log2.log("TcpConnectorLimiter starts delayed " + started.connection, 15, "TCPConLimt");
                }

                started.connection.component.scheduleMT(new LimiterStartTask(started));
            }
            else
            {
                if (demoted == null)
                {
                    break;
                }

                demoted.connection.component.scheduleMT(new LimiterDemoteTask(demoted));
            }
        }

        if (pending != null)
        {
            Log2.log("TcpConnectorLimiter delays start of " + pending.connection, 15, "TCPConLimt");
        }
    }
}
