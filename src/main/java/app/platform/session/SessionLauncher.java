/*
 * Starts a client session on a shared network system. On first use it builds and starts that
 * system and caches it in SharedLogger.logger for later calls. Each call creates its own sync
 * component and ClientSession, starts it, and returns it as the handle for reading the port,
 * sending messages and registering stop listeners.
 */
package app.platform.session;

import app.ComponentHost;
import app.Defaults;
import app.net.EmptyTask;
import app.net.Executable;
import app.net.ForwardingHandler;
import app.NetSystem;
import app.net.NoOpMarkerTwo;
import app.net.SharedLogger;
import app.net.SocketFactories;
import app.net.SocketSystemCore;
import app.net.SyncComponent;
import app.collect.LinkedChain;
import app.collect.ObjectHashMap;
import app.platform.Platform;
import app.platform.dalvik.MessageLog;
import app.util.RunnableFactory;
import app.util.TextLocation;
import app.util.ValueParser;
import util.xml.XmlElement;

/**
 * Static method to launch session.
 */
public final class SessionLauncher {
    /**
     * Launches a client session, creating the shared system first if there is none.
     */
    public static SessionHandle launch(String directory, Runnable onReady, SessionSource source, MessageLog listener) {
        ComponentHost system;
        // After the first launch, the cached system is reused and none of the setup below runs
        // again.
        if (null != SharedLogger.logger) {
            system = SharedLogger.logger;
        } else {
            ObjectHashMap data = new ObjectHashMap();
            // The configuration is an in-memory element whose only attribute is srcaddr.
            data.put("srcaddr", "255.255.255.255");
            XmlElement log = new XmlElement("e", data, new LinkedChain(), new TextLocation("empty configuration"));

            NoOpMarkerTwo hook = new NoOpMarkerTwo();
            // UseProxy is read from that element, which has no such attribute. The default false
            // therefore applies, and the proxy slot gets null.
            final NetSystem netSystem = new NetSystem(null, null, log, hook, Defaults.DEFAULT, SocketFactories
                    .createTcpFactory(log), SocketFactories.createUdpFactory(log, 0), ValueParser.getBooleanAttributeOr(log,
                    "UseProxy", false) ? Platform.current() : null, Platform.current(), null);
            system = netSystem;

            SocketSystemCore core = netSystem.core;
            // The flag guards the core startup so the detector and the empty task are
            // scheduled at most once.
            if (!core.flag) {
                core.flag = true;
                if (core.ipv6Detector != null) {
                    core.component.scheduleMT(RunnableFactory.wrapTask((Executable) core.ipv6Detector));
                }
                core.component.scheduleMT(new EmptyTask(core));
            }

            netSystem.sync.scheduleMT(RunnableFactory.adapt(netSystem.startup));
            // The engine is started only if it is not already running.
            if (!netSystem.sync.isStarted()) {

                SyncComponent engine = netSystem.sync;
                engine.start(new ForwardingHandler(engine, engine));
            }
            netSystem.logEvent("backgroundActionsStarted", "");
            // The system is cached only after every startup step has been scheduled.
            SharedLogger.logger = system;
        }

        // Each launch gets its own component on the shared system.
        SyncComponent sync = SyncComponent.createComponent(system, "dser", 128);
        ClientSession proc = new ClientSession(sync, directory, onReady, source, listener);
        sync.start(proc);

        // The handle is returned before the port is known. PortListener stores the port and runs
        // onReady later.
        return proc;
    }
}
