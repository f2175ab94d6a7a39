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
            if(!(limiter.limiter.counterB.tryReserve(limiter) ^ limiter.limiter.counterA.tryReserve(limiter) ^ limiter.limiter.counterC.tryReserve(limiter)))
                Assert.check(false, "acme.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)");
        }
        // The timeout task is cancelled on the connection's executor before the limiter slot is
        // released.
        limiter.connection.executor.post(limiter.cancelTask);
        limiter.limiter.release(null);
    }

    TcpLimitCheck(DelayedStart limiter)
    {
        this.limiter = limiter;
    }

    final DelayedStart limiter;
}
