package app.net;

/**
 * Runs when the CarefulSocketCloser has given up waiting for a FIN on a socket.
 */
public final class SocketCloseTimeout implements Runnable {

    private final Handler2 socket;

    SocketCloseTimeout(Handler2 socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        Log2.log("CarefulSocketCloser gives up waiting for FIN on "
                + socket, 12, "socksys");
        // Instead of closing immediately, a final timeout is set on the socket.
        socket.stop(CarefulSocketCloser.getFinTimeout());
    }
}
