/*
 * Finish task that startSession attaches to each player. It removes that player from the system's
 * session set so tryFinish no longer reaches it.
 */
package app.stream;

public final class PullSessionTask
  implements Runnable
{
  final PrironoSystem system;
  private final StreamPlayer session;
  
  PullSessionTask(PrironoSystem system, StreamPlayer session)
  {
    this.system = system;
    this.session = session;
  }
  
  @Override
  public final void run()
  {
    PrironoSystem.getSessions(this.system).remove(this.session);
  }
}
