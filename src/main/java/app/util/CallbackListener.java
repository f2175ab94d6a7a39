/*
 * Queues Runnable callbacks and runs them on fire. The constructor always sets once, so the first
 * fire releases the listener set. From then on a null set means the listener has fired, and a task
 * passed to addOrRun runs at once in the caller's thread. One callback is run directly; several
 * are walked with a Cursor.
 */
package app.util;

import app.collect.Cursor;
import app.collect.InsertionOrderSet;
import app.collect.RingBuffer;
import app.collect.ValueCollection;

public final class CallbackListener
implements Runnable
{

	public final boolean once;
	public InsertionOrderSet listeners;

	public CallbackListener ()
	{	super();
		this.once = true;
		this.listeners = new InsertionOrderSet (4);
	}

	public final void run ()
	{	fire ();
	}

	public final void fire ()
	{
		if (this.listeners != null)
		{
			if (this.listeners.isEmpty())
			{	if (this.once)
				{	this.listeners = null;
				}
			}
			else if (this.listeners.size == 1)
			{
				Runnable cb = (Runnable) this.listeners.first();
				// The set is released before the callback runs, so an addOrRun made from inside
				// the callback runs its task immediately.
				if (this.once)
				{	this.listeners = null;
				}
				cb.run();
			}
			else
			{
				final ValueCollection in;
				// Without once, a RingBuffer built from toArray() is iterated rather than the live
				// set.
				if (this.once)
				{	in = this.listeners;
					this.listeners = null;
				}
				else
				{	in = new RingBuffer(this.listeners.toArray());
				}
				final Cursor it = in.iterator ();
				while (it.hasNext())
				{	((Runnable) it.next()).run();
				}
			}
		}
	}

	public final void addOrRun (Runnable task)
	{
		if (this.once && this.listeners == null)
		{	task.run();
		}
		else
		{	this.listeners.add (task);
		}
	}

	public final String toString ()
	{
		return (this.listeners == null) ?
			(	"Listener("
			+	super.toString()
			+	","
			+	this.once
			+	",fired)"
			)
		:	(	"Listener("
			+	super.toString()
			+	","
			+	this.once
			+	","
			+	this.listeners.size
			+	")"
			);
	}

}
