/*
 * Action that flushes the log before calling MonotonicClock.exitProcess.
 */
package app.net;

public final class ShutdownTask3
  implements Action
{
  ShutdownTask3() {
  }

  public final void perform()
  {
    Log2.flush();
    MonotonicClock.exitProcess();
  }
}
