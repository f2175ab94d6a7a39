/*
 * Runnable that, when run, flushes the pending update of its QosStatistic.
 */
package app.stream;

public final class PullSessionStarter implements Runnable {

  final QosStatistic stats;

  PullSessionStarter(QosStatistic qosStatistic) {
    stats = qosStatistic;
  }

  @Override
  public final void run()
  {
    QosStatistic.flushUpdate(stats);
  }
}
