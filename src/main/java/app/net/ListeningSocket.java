package app.net;

/**
 * Selectable operation for a listening server socket.
 */
public final class ListeningSocket extends SelectableOperation {

    final TcpSelector factory;
    Acceptable serverSocket;
    
    /**
     * The same Acceptable is passed to the superclass and also kept here for getBinding.
     */
    ListeningSocket(TcpSelector factory, Acceptable serverSocket) throws ProtocolException {
        super(factory, serverSocket);
        this.factory = factory;
        this.serverSocket = serverSocket;
    }

    /**
     * Returns the local endpoint of the listening socket.
     */
    public final EndPoint getBinding() {
        return serverSocket.takeBuffer();
    }

    @Override
    public final String toString() {
        return "ListeningSocket:" + serverSocket;
    }
}
