package app.platform.session;

import util.xml.XmlElement;

/**
 * A task to shut down the client.
 */
public final class ShutdownClientTask implements Runnable {
    /** The session. */
    final DalvikSession dalvik;

    /**
     * Executes the shutdown.
     */
    @Override
    public final void run() {
        // The message carries only cmd=shutdownclient; it is sent when the session's shutdown
        // callbacks fire.
        XmlElement msg = new XmlElement("e").setAttribute("cmd", "shutdownclient");
        dalvik.deliver(msg);
    }

    /**
     * Constructs a task.
     */
    ShutdownClientTask(DalvikSession sesh) {
        this.dalvik = sesh;
    }
}
