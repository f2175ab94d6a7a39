/*
 * A clock whose execute does nothing and whose time is MonotonicClock's wall-clock milliseconds.
 */
package app.net;

public final class  TimedNoopTask extends AbstractClock
{
  @Override
  public final void execute() {}
  
  @Override
  public final long getMillis()
  {
    return MonotonicClock.wallClockMillis();
  }
}
