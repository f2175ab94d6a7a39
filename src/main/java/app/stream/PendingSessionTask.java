/*
 * Delayed task that StreamPlayer schedules to retry its session setup by calling runFinishers
 * again.
 */
package app.stream;

public final class PendingSessionTask
  implements Runnable
{
  final StreamPlayer session;
  
  PendingSessionTask(StreamPlayer session)
  {
    this.session = session;
  }
  
  public final void run()
  {
    this.session.runFinishers();
  }
}
