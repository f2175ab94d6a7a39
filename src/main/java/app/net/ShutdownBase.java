/*
 * Common state for objects that run and then shut down. status starts at 10000, and the public
 * shutdown methods lead to the abstract finish with a code and a reason. setStatus records the
 * final pair and checks that code 40001 goes only with SUCCESS. obtainStopStatus turns the
 * recorded reason into a StopReason once and caches it for stopping children.
 */
package app.net;

public abstract class ShutdownBase extends StopOnDoneBase
    implements ShutdownStatus
{

    /**
     * Copies another object's code and reason into this one, returning false without change if
     * this is already shut down. A source with no payload is still running, so its reason text is
     * used with code 40025. A non-empty tag wraps any non-SUCCESS reason in TaggedValue. When s1
     * is given, it is logged as the cause.
     */
    protected final boolean takeOverStatus(ShutdownStatus source, String s, String s1)
    {
        boolean flag;
        if(StatusCodes.isShutdownCode(status))
        {
            flag = false;
        } else
        {
            int i = source.getCode();
            Object obj = source.getPayload();
            if(obj == null)
            {
                obj = source.getReason();
                Log2.log("Attempt to take over status from running object!", 5, "ShtdnComn");
                if(s1 == null)
                    s1 = " (something is wrong, see above)";
                i = 40025;
            } else
            if(s != null && s.length() != 0 && obj != Results.SUCCESS)
                obj = new TaggedValue(source, s);
            if(s1 != null)
                Log2.log(this + " shuts down with " + obj + " because " + s1, 15, "ShtdnComn");
            flag = finish(i, obj);
        }
        return flag;
    }

    /**
     * Null children are ignored. A ShutdownParent is told to nevermind recursively; any other
     * child gets a stop event only while still running. Both are labelled with this object.
     */
    protected final void nevermindChild(ConnectionProtocol child, StopReason stopReason)
    {
        if(child != null)
        {
            if(child instanceof ShutdownParent)
                ((ShutdownParent)child).nevermind(stopReason.withLabel("nevermind (recursively) ", this));
            else
            if(child.isRunning())
                child.onEvent(stopReason.withLabel("nevermind ", this));
        }
    }

    public final boolean shutdownWith(RunnableSpec spec)
    {
        boolean flag;
        // A null spec still shuts down, with code 40025 and the reason "(null)".
        if(spec == null)
        {
            Log2.log(this + " tries to shut down with a null reason!", 5, "ShtdnComn");
            flag = finish(40025, "(null)");
        } else
            flag = finish(spec.getKey(), spec.getValue());
        return flag;
    }

    /**
     * Computed only once: later calls return the cached value even if the reason changes. Called
     * before shutdown, it logs and falls back to STOP_CALLED.
     */
    protected final StopReason obtainStopStatus()
    {
        if(stopStatus == null)
        {
            if(reason == null)
            {
                Log2.log("Attempt to stop a child while we\'re still running", 5, "ShtdnComn");
                stopStatus = StopReason.of(this, StopReason.STOP_CALLED);
            } else
            {
                stopStatus = StopReason.of(this, reason);
            }
        }
        return stopStatus;
    }

    public void onEvent(StopReason stopReason)
    {
        shutdownWith(stopReason);
    }

    protected final void setStatus(int i, Object obj)
    {
        if(!StatusCodes.isShutdownCode(i))
            Assert.check(false, "acme.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
        if(obj == null)
            Assert.check(false, "acme.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:73)");
        // code 40001 goes together with the SUCCESS reason and with nothing else
        if((i == 40001) != (obj == Results.SUCCESS))
            Assert.check(false, "Code = " + i + "; reason=" + obj + " [" + obj.getClass().getCanonicalName() + "] for " + this);
        reason = obj;
        status = i;
    }

    protected final boolean shutdownWithMessage(String s)
    {
        return finish(40099, s);
    }

    /**
     * Falls back to the text for the status code while no reason is recorded.
     */
    public String getReason()
    {
        return reason != null ? reason.toString() : StatusCodes.describe(status);
    }

    protected abstract boolean finish(int i, Object obj);

    /**
     * Running or shut down is decided by the range check on status alone.
     */
    public final boolean isSuccess()
    {
        return StatusCodes.isRunningCode(status);
    }

    public final boolean isFailed()
    {
        return StatusCodes.isShutdownCode(status);
    }

    public final boolean isAlive()
    {
        return isSuccess();
    }

    public boolean isStopped()
    {
        return isFailed();
    }

    public final boolean shutdownWithCode(int i)
    {
        // Uses the connect status object for the code when ConnectStatuses knows one, otherwise
        // the code's description.
        Object obj = ConnectStatuses.forCode(i);
        if(obj == null)
            obj = StatusCodes.describe(i);
        return finish(i, obj);
    }

    public Object getPayload()
    {
        return reason;
    }

    public final boolean shutdownWithCause(ShutdownStatus source, String s)
    {
        return takeOverStatus(source, s, null);
    }

    /**
     * Only code 40001, the one paired with SUCCESS, counts as closed.
     */
    public final boolean isClosed()
    {
        return status == 40001;
    }

    public final int getCode()
    {
        return status;
    }

    /**
     * Starts at 10000; changed by setStatus, and by swapStatus in MultiThreadShutdown.
     */
    protected int status = 10000;
    private Object reason;
    /**
     * Cached by obtainStopStatus and also written by MultiThreadShutdown.completeWith.
     */
    StopReason stopStatus;
}
