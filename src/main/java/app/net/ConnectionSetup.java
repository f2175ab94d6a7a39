/*
 * Turns incoming messages and shutdown statuses into shutdown actions for a buffered pipe.
 * connectWith builds an action and hands it, with the route, to the component's scheduler through
 * deliver. complete is the static step that either shuts the handler down with an action or passes
 * the route to onMessage and flushes. connect and fail wrap shutdown reasons in a ListeningInfo
 * tied to this handler before calling shutdownWith.
 */
package app.net;

public abstract class ConnectionSetup extends BufferedPipe
{
  public abstract Route2 createMessage();

  public final void connectWith(Message message, String reason, Route2 route)
  {
    // Any InternalException raised in these steps is swallowed, so nothing is delivered.
    try {
      RunnableSpec action;
      if (message.hasPayload()) {
        action = ShutdownReasons.createReason(message, reason);
      } else {
        // A message with no payload that is not none ends here and is dropped through the catch
        // below; a none message delivers a null action, so only the route is handled.
        if (!message.isNone())
          throw new InternalException();
        action = null;
      }

      deliver(action, route);
    } catch (InternalException internalException) {
    }
  }

  public final void fail(int code, String reason) {
    shutdownWith(new ListeningInfo(this, code, reason));
  }

  public final void connect(ShutdownStatus status, String reason) {
    RunnableSpec action = ShutdownReasons.createReason(status, reason);
    Object current = action;
    // Walk the chain of wrapped results; if it already holds a ListeningInfo, push it unchanged.
    while ((current instanceof ResultSource)) {
      // This check only sees values that are ResultSource, since the loop stops at the first value
      // that is not.
      if ((current instanceof ListeningInfo)) {
        shutdownWith(action);

        return;
      }
      current = ((ResultSource)current).inner();
    }
    shutdownWith(new ListeningInfo(this, action));
  }

  final void deliver(RunnableSpec action, Route2 route) {
    // The work is scheduled on the component instead of running on the calling thread.
    component.scheduleMT(new DeliveryTask(this, action, route));
  }

  protected ConnectionSetup(SyncComponent component) {
    super(component);
  }

  protected void onMessage(Route2 route) {
  }

  static void complete(ConnectionSetup handler, RunnableSpec action, Route2 route) {
    // A non-null action wins: the route is ignored and the handler is shut down.
    if (action != null) {
      handler.shutdownWith(action);
    }
    else if (!handler.isFinished()) {
      if (route != null)
        handler.onMessage(route);

      handler.flushIfReady();
    }
  }
}
