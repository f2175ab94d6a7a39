/*
 * Connection handler that passes incoming buffers to a receiver consumer and tracks the socket
 * stream it serves. Delivery happens on the component's thread. When the endpoint has shut down or
 * no receiver is set, the message is rejected and completed.
 */
package app.net;

import app.util.OctoBuffer;

public class RelayEndpoint extends AbstractConnectionHandler implements Receiver
{
    private Consumer receiver;
    private final SocketSystemCore settings;
    SocketStream target;

    @Override
    protected void onMessage(Route2 address)
    {
        // A different address replaces the target. A change of concrete class is logged but still
        // accepted, and the cast needs the address to be a SocketStream.
        if (!address.equals(this.target))
        {
            if (address.getClass() != this.target.getClass())
            {
                Assert.check(false, this.target + " became " + address + " in " + this);
            }

            this.target = (SocketStream)address;
        }
    }

    @Override
    public void accept(OctoBuffer buffer, Handler2 message)
    {
        // Runs on the component's thread, so the shutdown state and receiver are current.
        this.component.verifyThread();

        if (!this.isShutdown() && this.receiver != null)
        {
            // Listener receivers are left out of this per-message log.
            if (this.settings.config.logEnabled && !(this.receiver instanceof Listener))
            {
                Log2.log("Received " + message.describe() + " --> " + this.target + " --> " + this.receiver, 15, "socksys");
            }

            this.receiver.accept(buffer, message);
        }
        else
        {
            if (this.settings.config.logBadClients)
            {
                Log2.log("Rejecting " + message.describe() + " --> " + this.target + (this.isShutdown() ? ": server socket has shut down" : ": no receiver set"), 15, "socksys");
            }

            // The rejected message is still completed, even though no receiver consumed it.
            message.onDone();
        }
    }

    public RelayEndpoint(SocketContext host, SocketStream target)
    {
        super(host.component);
        this.settings = host.socketSystem;
        this.target = target;
    }

    @Override
    public final void setListener(Consumer receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final SocketStream getSource()
    {
        return this.target;
    }

    @Override
    public final Route2 createMessage()
    {
        return this.target;
    }
}
