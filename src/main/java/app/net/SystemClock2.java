/*
 * Time source that never reports itself stopped and answers both getMillis and now with
 * MonotonicClock.wallClockMillis read at call time.
 */
package app.net;

public final class SystemClock2 implements TimeSource
{
    SystemClock2()
    {
    }

    @Override
    public final boolean isStopped()
    {
        return false;
    }

    @Override
    public final long getMillis()
    {
        return MonotonicClock.wallClockMillis();
    }

    @Override
    public final long now()
    {
        return MonotonicClock.wallClockMillis();
    }
}
