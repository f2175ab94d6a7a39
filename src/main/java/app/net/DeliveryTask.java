/*
 * Defers one ConnectionSetup.complete call: the owner, status and route are fixed at construction
 * and passed unchanged each time run() is called.
 */
package app.net;

/** Passes a status and route to ConnectionSetup.complete when run. */
public final class DeliveryTask implements Runnable {

    final ConnectionSetup owner;
    private final RunnableSpec request;
    private final Route2 context;

    DeliveryTask(ConnectionSetup owner, RunnableSpec request, Route2 context) {
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void run() {
        ConnectionSetup.complete(owner, request, context);
    }

}
