/*
 * Runnable that clears the queue's timerArmed flag and then drains the ShutdownQueue.
 */
package app.net;

public final class StopTask
  implements Runnable
{
  final ShutdownQueue owner;

  StopTask(ShutdownQueue stopOwner)
  {
    this.owner = stopOwner;
  }

  public final void run()
  {
    // The flag is cleared first, so it is already false while drain runs.
    this.owner.timerArmed = false;

    ShutdownQueue.drain(this.owner);
  }
}
