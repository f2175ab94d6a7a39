/*
 * Tracks at most one read handler and one write handler for a component-bound object. Setting a
 * different handler replaces the current one and logs the replacement. Once the object has failed,
 * new handlers are ignored. After each set, onInterestChanged gives subclasses a hook. Clearing
 * marks that direction done when the given handler is null, is the current one, or nothing is set;
 * any other handler only logs. transform drops both handlers before delegating the shutdown.
 */
package app.net;

public class InterestHandler extends ImmediateShutdown
{

    public final void setWriteHandler(Callback2 handler)
    {
        if(isFailed())
            return;
        if(writeHandler != null && writeHandler != handler)
            Log2.log(writeHandler + " already interested in writing " + this + ". Discards in favor of " + handler, 5, "OSK1");
        writeHandler = handler;
        onInterestChanged();
    }

    public final void clearReadHandler(Callback handler)
    {
        // A null argument clears whatever is set, and clearing with nothing set still marks
        // reading done.
        if(handler == null || readHandler == handler || readHandler == null)
        {
            readDone = true;
            readHandler = null;
        } else
        {
            Log2.log("Attempt to unset read handler " + handler + ", but current handler is " + readHandler, 5, "OSK1");
        }
    }

    public final void clearWriteHandler(Callback2 handler)
    {
        if(handler == null || writeHandler == handler || writeHandler == null)
        {
            writeDone = true;
            writeHandler = null;
        } else
        {
            Log2.log("Attempt to unset write handler " + handler + ", but current handler is " + writeHandler, 5, "OSK1");
        }
    }

    public final void setReadHandler(Callback handler)
    {
        if(isFailed())
            return;
        if(readHandler != null && readHandler != handler)
            Log2.log(readHandler + " already interested in reading " + this + ". Discards in favor of " + handler, 5, "OSK1");
        readHandler = handler;
        onInterestChanged();
    }

    /**
     * Hook run after every accepted setReadHandler or setWriteHandler; the default does nothing.
     */
    protected void onInterestChanged()
    {
    }

    protected final Object transform(int i, Object obj)
    {
        readHandler = null;
        writeHandler = null;
        return super.transform(i, obj);
    }

    public InterestHandler(SyncComponent component)
    {
        super(component);
        readHandler = null;
        writeHandler = null;
    }

    public Callback readHandler;
    public Callback2 writeHandler;
    public boolean readDone;
    public boolean writeDone;
}
