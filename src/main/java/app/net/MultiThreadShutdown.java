/*
 * Shutdown state shared by several threads and guarded by a Monitor supplied by the caller. finish
 * moves to a shutdown code under the lock, then runs the queued actions outside it with the
 * computed stop reason. Deferred completions run last, and only once no holder is active.
 * acquireId and releaseId count holders by id, and while any holder remains, the completions wait.
 * Tasks given to addDeferred after the completions have run execute at once on the caller's
 * thread.
 */
package app.net;

import app.collect.Cursor;
import app.collect.InsertionOrderSet;
import app.collect.ObjectSet;

public class MultiThreadShutdown extends ShutdownBase
    implements Shutdownable
{

    /**
     * Guards the status, both pending sets, the id set and activeCount.
     */
    protected final Monitor lock;

    protected final boolean finish(int i, Object obj)
    {
        boolean flag = false;
        // A non-shutdown code is logged and replaced. For example, finish with a running code ends
        // with code 40025.
        if(!StatusCodes.isShutdownCode(i))
        {
            Log2.log("Not a shutdown status " + StatusCodes.describe(i), 5, "MTShutdn");
            i = 40025;
        }
        synchronized(lock)
        {
            // Returns false only when this object was already shut down before the call.
            if(isFailed())
                return flag;
            // transform may shut this object down itself, as PrefixDispatcher's does through
            // setStatus. The status it set is then kept, and if the actions already ran, finish
            // returns true at once.
            Object obj2 = transform(i, obj);
            if(isFailed())
            {
                if(pendingActions == null)
                    return true;
            } else
            {
                // The transformed reason must be SUCCESS exactly when the given reason is,
                // otherwise the check fails.
                boolean flag1 = obj2 == Results.SUCCESS;
                if(obj == Results.SUCCESS)
                    flag = true;
                if(flag1 != flag)
                    Assert.check(false, "acme.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
                setStatus(i, obj2);
            }
            obtainStopStatus();
            // The count is raised while the actions run, so runPending cannot release completions
            // in the middle of them.
            activeCount++;
        }
        // Actions run without the lock held, so they can call back into this object.
        completeWith(stopStatus);
        synchronized(lock)
        {
            activeCount--;
        }
        runPending();
        return true;
    }

    public final String getReason()
    {
        synchronized(lock)
        {
            return super.getReason();
        }
    }

    /**
     * Completions run at most once: the set is taken and nulled under the lock, then run outside
     * it in insertion order.
     */
    private void runPending()
    {
        InsertionOrderSet completions;
        synchronized(lock)
        {
            // Waits while the object is still running or while any holder or action run is
            // counted.
            if(!isFailed() || activeCount > 0)
                return;
            if(pendingCompletions == null)
                return;
            completions = pendingCompletions;
            pendingCompletions = null;
        }
        Cursor cursor = completions.iterator();
        while(cursor.hasNext())
            ((Runnable)cursor.next()).run();
    }

    /**
     * Returns true when the task is queued for later and false when it already ran here.
     */
    public final boolean addDeferred(Task task)
    {
        synchronized(lock)
        {
            if(pendingCompletions != null)
            {
                pendingCompletions.add(task);
                return true;
            }
        }
        task.run();
        return false;
    }

    /**
     * Runs the pending actions once. A later call finds the set null and returns, so stopStatus
     * keeps the first reason.
     */
    private void completeWith(StopReason stopReason)
    {
        InsertionOrderSet actions;
        synchronized(lock)
        {
            if(pendingActions == null)
                return;
            actions = pendingActions;
            pendingActions = null;
            stopStatus = stopReason;
        }
        Cursor cursor = actions.iterator();
        while(cursor.hasNext())
            ((Task)cursor.next()).run();
    }

    /**
     * Default hook returning the reason unchanged; subclasses may rewrite it or shut down inside
     * it.
     */
    protected Object transform(int i, Object obj)
    {
        return obj;
    }

    /**
     * Replaces the status with a new running code only while still running, and returns the
     * previous code. A non-running argument or a shut-down object leaves the status as it is and
     * returns it.
     */
    protected final int swapStatus(int i)
    {
        int j;
        if(!StatusCodes.isRunningCode(i))
        {
            Log2.log("Not a running status " + StatusCodes.describe(i), 5, "MTShutdn");
            j = status;
        } else
        synchronized(lock)
        {
            if(isSuccess())
            {
                j = status;
                status = i;
            } else
            {
                j = status;
            }
        }
        return j;
    }

    /**
     * Registers a holder that delays deferred completions. It is refused with false once shut
     * down, and each id must be unique.
     */
    protected final boolean acquireId(Object obj)
    {
        boolean flag = false;
        synchronized(lock)
        {
            if(!isFailed())
            {
                activeCount++;
                if(!ids.add(obj))
                    Assert.check(false, "id exists: " + obj);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * Releasing the last holder after shutdown runs the deferred completions. With no holder
     * counted, it only logs and returns without running them.
     */
    protected final void releaseId(Object obj)
    {
        synchronized(lock)
        {
            if(!ids.remove(obj))
                Assert.check(false, "id did not exists when allowing: " + obj);
            if(activeCount <= 0)
            {
                Log2.log("Cannot allow shutdown", 5, "MTShutdn");
                return;
            }
            activeCount--;
        }
        runPending();
    }

    public final Object getPayload()
    {
        synchronized(lock)
        {
            return super.getPayload();
        }
    }

    public MultiThreadShutdown(Monitor monitor)
    {
        // Both queues start non-null with capacity 7; a null queue later means its contents have
        // already run.
        pendingCompletions = new InsertionOrderSet(7);
        pendingActions = new InsertionOrderSet(7);
        activeCount = 0;
        ids = new ObjectSet();
        lock = monitor;
    }

    private InsertionOrderSet pendingCompletions;
    private InsertionOrderSet pendingActions;
    /**
     * Number of id holders, plus one for each finish that is still running its actions.
     */
    private int activeCount;
    private final ObjectSet ids;
}
