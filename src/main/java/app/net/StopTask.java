package app.net;

/**
 * Clears the stopping flag before stopping, so a later stop request can schedule a new task.
 */
public final class StopTask
  implements Runnable
{
  final StopOwner owner;

  StopTask(StopOwner stopOwner)
  {
    this.owner = stopOwner;
  }

  public final void run()
  {
    this.owner.stopping = false;

    StopOwner.stop(this.owner);
  }
}
