/*
 * TCP connection factory that works through a per-component TcpSelector. open builds a selector
 * for a component, while connect and create fetch one from the component's cache, keyed by this
 * factory. connect attaches a ConnectOperation to the stream and to the selector's connection
 * state. create returns a RelayEndpoint and attaches a ListenerServer for it. With no cached
 * selector, both fail their stream or endpoint with 40102.
 */
package app.net;

public final class TcpSocketFactory implements ConnectionFactory, Opener {

    public final void connect(EndPoint endPoint, boolean flag, TcpAddress tcpAddress, ConnectingStream stream) {
        TcpSelector selector = findSocketSystem(stream.context);
        if (selector == null) {
            stream.failWithStatus(40102);
        } else {
            ConnectOperation operation = new ConnectOperation(this, selector.component, "Connect " + tcpAddress.address, endPoint, selector, flag, tcpAddress, stream);
            // The operation is tied to the stream before it is registered with the selector.
            stream.attachOrRun(operation);
            selector.connectionState.attach(operation);
        }
    }

    public final Receiver create(SocketContext context, TcpAddress tcpAddress) {
        TcpSelector selector = findSocketSystem(context);
        RelayEndpoint endpoint = new RelayEndpoint(context, tcpAddress);
        if (selector == null) {
            endpoint.fail(40102, "Cannot initialize socket system");
        } else {
            ListenerServer listener = new ListenerServer(this, context.component, "Listen " + tcpAddress.address, endpoint, selector, tcpAddress);
            selector.connectionState.attach(listener);
        }
        // The endpoint is returned whether or not a selector was found.
        return endpoint;
    }

    public final ConnectionProtocol open(SyncComponent component) {
        try {
            return new TcpSelector(this, component);
        } catch (RuntimeException ioexception) {
            Log2.log(ioexception, "Cannot create selector", 10, "osf2tcp");
            return null;
        }
    }

    public final String toString() {
        return "TCPSocketFactory from " + host;
    }

    private TcpSelector findSocketSystem(SocketContext context) {
        return (TcpSelector) context.component.getCached(this);
    }

    public TcpSocketFactory(SocketFactory host) {
        this.host = host;
    }

    final SocketFactory host;
}
