/*
 * Base lock type: waitFor waits on this monitor for up to the given milliseconds, and monitorFor
 * wraps a target in a NamedMonitor.
 */
package app.net;

public abstract class Monitor {
    public final void waitFor(long timeout) {
        if(timeout < 0L)
            Assert.check(false, "Negative wait parameter");
        try {
            // The caller must hold this monitor; an interrupt is logged and swallowed, so the wait
            // simply ends early.
            wait(timeout);
        }
        catch(InterruptedException interruptedexception)
        {
            Log2.log(interruptedexception, null, 5, "Unexpected interrupt");
        }
    }

    public static Monitor monitorFor(Object target) {
        return new NamedMonitor(target, null);
    }
}
