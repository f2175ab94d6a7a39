package app.platform.session;

import app.net.SyncComponent;
import app.util.CallbackListener;
import app.util.DecodeException;
import app.util.ValueParser;
import util.xml.XmlElement;
import app.seldelix.AbstractConnection;
import app.seldelix.ByteTable;

/**
 * The session we use for Dalvik <-> Java VM communication.
 */
public final class DalvikSession extends AbstractConnection implements ByteTable, SessionListener {
    /**
     * Converts a network status event to an XML message for transmission via Socket.
     */
    protected static XmlElement infoMessage(SessionInfo info) {
        XmlElement xml = new XmlElement("e");
        xml.setAttribute("cmd", "nwstatus");
        xml.setAttribute("state", info.state);
        xml.setAttribute("detailedstate", info.detailedState);
        xml.setAttribute("type", info.type);
        xml.setAttribute("subtype", info.subtype);

        return xml;
    }

    /**
     * Listens for session property changes. Delivers a message to our client.
     */
    @Override
    public final void onInfo(SessionInfo info) {
        // Updates after the session has finished are dropped.
        if (isDone()) {
            return;
        }

        NetworkStatusTask task = new NetworkStatusTask(this, info);
        // Delivery is moved onto the sync thread instead of running on the caller's thread.
        sync.scheduleMT(task);
    }

    /**
     * Processes a message.
     */
    @Override
    public final void process(XmlElement xml) {
        String cmd = xml.getAttribute("cmd", "");
        if ("open".equals(cmd)) {
            int port = 0;
            try {
                // A missing or non-integer osaport aborts the open; the error is logged and no
                // network events are registered.
                port = ValueParser.getIntAttributeStrict(xml, "osaport");
                // The port is reported before sendnwevents is read, so a bad flag can't undo it.
                parent.clientSession.accept(port);
                parent.networkEnabled = ValueParser.getBooleanAttribute(xml, "sendnwevents", false);
            } catch (DecodeException e) {
                parent.listener.log("dalviksc", "Error parsing open msg: " + xml);

                return;
            }
            // Use network status when we have the source and it should be provided
            if (parent.networkEnabled && parent.source != null) {
                // Register this as a network status listener
                parent.source.addListener(this);
                // Send status right away
                deliver(infoMessage(parent.source.getInfo()));
            }
        } else {
            parent.listener.log("dalviksc", "Received unknown cmd: " + cmd);
        }
    }

    /**
     * The parent session.
     */
    final Session parent;

    /**
     * Constructs the session.
     */
    public DalvikSession(Session parent, SyncComponent sync, CallbackListener callbacks) {
        // The shutdown task is registered in the constructor; addOrRun may run it at once if
        // shutdown has already begun.
        super(sync);
        this.parent = parent;

        // Create the task that shuts down the client when this session shuts down.
        ShutdownClientTask stopper = new ShutdownClientTask(this);
        callbacks.addOrRun(stopper);
    }
}
