/*
 * Runs when the pull request finishes, because execute2 registers it. If the session is not shut
 * down and the request succeeded, it first sends the player types. With a pending session, it then
 * marks the session as waiting for auth, but only when the request finished with an auth id.
 * Without a pending session, it sends any auth options and runs the finishers. A failed request
 * goes to reportOpenFailure.
 */
package app.stream;

import app.util.Marker;

public final class PullCheckTask implements Runnable {
  final PullSession2 session;

  @Override public final void run() {
    if (!session.isShutdown()) {
      if (session.pull.succeeded()) {
        PullSession2.callSendPlayerTypes(session);
        if (session.pendingSession != null) {
          if (session.pull.isFinished() && session.pull.authId != null) {
            PullSession2.markWaitingForAuth(session);
            Marker marker = session.pendingSession;
            PullSession channel = session.pull;
            if (channel.isFinished()) {
              String authId = channel.authId;
            }
          }
        } else {
          PullSession2.callSendAuthOptions(session);
          PullSession2.callRunFinishers(session);
        }
      } else {
        PullSession2.reportOpenFailure(session, session.pull);
      }
    }
  }
  
  
  PullCheckTask(PullSession2 session) {
    this.session = session;
  }
}
