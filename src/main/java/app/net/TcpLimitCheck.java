package app.net;

public final class TcpLimitCheck
    implements Runnable
{

    public final void run()
    {
        // The three counters are checked under one lock so no other thread can reserve in between.
        synchronized(limiter.limiter.lock)
        {
            // exactly one of the three counters is expected to hold this connection
            if(!(limiter.limiter.delayed.removeElement(limiter) ^ limiter.limiter.waiting.removeElement(limiter) ^ limiter.limiter.active.removeElement(limiter)))
                Assert.check(false, "acme.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
        }
        // The timeout task is cancelled on the connection's component before the limiter slot is
        // released.
        limiter.connection.component.removeRunnable(limiter.cancelTask);
        limiter.limiter.drain(null);
    }

    TcpLimitCheck(DelayedStart limiter)
    {
        this.limiter = limiter;
    }

    final DelayedStart limiter;
}
