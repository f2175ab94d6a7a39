/*
 * Clock whose readings are the monotonic clock plus a random offset picked once at construction.
 */
package app.net;

import app.util.BigNumbers;

public final class RandomClock implements Clock
{
    public final long offset;

    public RandomClock()
    {
        // The mask keeps the low 58 bits, so the offset is non-negative and below 2^58.
        this( BigNumbers.nextRandomLong() & 0x3ffffffffffffffL);
    }

    @Override
    public final long now()
    {
        return MonotonicClock.currentMonotonic() + this.offset;
    }

    private RandomClock( long offset )
    {
        this.offset = offset;
    }
}
