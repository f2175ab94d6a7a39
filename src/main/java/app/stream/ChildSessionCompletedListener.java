/*
 * Runs when a child session closes and picks the player's next session state from the close
 * problem. It acts only if the player is not shut down and the closed session is the one the
 * player's tryFinish returns, and then it clears the ready flag. If runFinishers on the player's
 * system returns true, a problem without the retry code sets state 0 and is sent to the user. A
 * retry sets state 1 and reruns the finishers when checkSessionReady allows it; otherwise the
 * state drops to 0.
 */
package app.stream;

import app.seldelix.problem.Problem;

public final class ChildSessionCompletedListener implements Runnable
{
  final StreamPlayer player;
  private final SeldeLix childSession;

  @Override
  public final void run()
  {
    PrironoSystem.log("Child session completed listener: the session closed. ", 15, player.tag);

    if (!player.isShutdown()) {
      if (player.ready) {
        player.ready = false;
      }

      // A session that the player has already replaced fails this identity check and is ignored.
      if (childSession == player.tryFinish()) {
        final Problem p = Problem.fromSession(childSession, false);
        PrironoSystem.log("The current session shut down with " + p, 15, player.tag);

        if (player.system.runFinishers()) {
          if ((p != null) && !p.hasCode("retry")) {
            PrironoSystem.log("We have a sua connection but the problem was not a retry, so we got to uninitialized state and gives the problem to the user.", 15,
              player.tag);
            StreamPlayer.getSessionController(player).setState((byte) 0);
            player.sendMessage(p);
          } else if (StreamPlayer.checkSessionReady(player)) {
            PrironoSystem.log("We have a sua connection and the problem was retry, we should try to re-make the session.", 15,
              player.tag);
            StreamPlayer.getSessionController(player).setState((byte) 1);

            player.runFinishers();
          } else {
            PrironoSystem.log("We have a sua connection and retry problem, but are in a non re-initializable state (perhaps shutdown? " +
              player.isShutdown() + ") so we go to uninitialized state and do nothing.", 15, player.tag);
            StreamPlayer.getSessionController(player).setState((byte) 0);
          }
        } else {
          PrironoSystem.log("We don't have a sua connection, so we do nothing.", 15, player.tag);
        }
      }
    }
  }

  ChildSessionCompletedListener(final StreamPlayer sp, final SeldeLix childSession)
  {
    this.player = sp;
    this.childSession = childSession;
  }
}
