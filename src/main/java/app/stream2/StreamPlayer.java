/*
 * Builds a separate network system and client for stream playback on loopback, with console-only
 * logging, and starts the client on its own sync component. open creates a stream through that
 * client. It then schedules one task per configured open parameter and an app validation task
 * carrying the stored application name on the stream's sync component. Finally it returns a handle
 * that wraps the stream.
 */
package app.stream2;

import app.net.IpAddress;
import app.net.Log2;
import app.net.LogConfig;
import app.NetSystem;
import app.net.SocketFactories;
import app.net.SyncComponent;
import app.collect.MapIterator;
import app.collect.ObjectHashMap;
import app.platform.Platform;
import app.stream.AppValidationTask;
import app.stream.OctoStreamPlayer;
import app.stream.SetOpenAttributeTask;
import app.stream.PriroNoClient;
import app.stream.PrironoSystem;
import app.stream.api.CallbackRegistry;
import app.stream.api.StreamSink;
import util.xml.XmlElement;

/**
 * The player class for a stream.
 */
public final class StreamPlayer {
    /** Our title. */
    String title;

    /** Our priority. */
    int priority;

    /** The loopback host. */
    private final IpAddress host;

    /** Callback registry. */
    public CallbackRegistry session;

    /** Open parameters. */
    private ObjectHashMap config;

    /** Completion callback. */
    public Runnable completion;

    /** The client instance. */
    public PriroNoClient client;

    /** Error info listener. */
    private StreamSink sink;

    /** Application name used for app validation. */
    private final String appName;

    /**
     * Constructs the player with loopback host.
     */
    protected StreamPlayer(CallbackRegistry statsSource, Runnable onComplete, ObjectHashMap parameters, StreamSink errorListener, boolean debugEnabled, String appName) {
        host = IpAddress.LOOPBACK4;
        session = statsSource;
        config = parameters;
        completion = onComplete;
        this.appName = appName;

        // An empty element serves as the configuration for both the system and its socket
        // factories.
        XmlElement xml = new XmlElement("e");
        NetSystem sys = new NetSystem("", "Android-SDK", xml, null, Platform.current(), SocketFactories.createTcpFactory(xml), SocketFactories.createUdpFactory(xml, 1),
                Platform.current(), Platform.current(), new ObjectHashMap());

        // Console output follows debugEnabled; file and server logging are always off.
        LogConfig log = new LogConfig();
        log.consoleEnabled = debugEnabled;
        log.fileEnabled = false;
        log.serverEnabled = false;

        Log2.log(log);
        Log2.log(sys);

        SyncComponent sync = SyncComponent.createComponent(sys, "cpctrl", 256);
        client = new PriroNoClient(sync);
        // The same listener is stored in sink and registered with the client as its problem
        // listener.
        client.setProblemListener(errorListener);
        sink = errorListener;

        sync.start(client);
    }

    /**
     * Opens a stream for the given url.
     */
    public final StreamHandle open(String url) {
        OctoStreamPlayer stream = this.client.createStream(url);

        // For each entry, next yields the key and value yields the matching value. Each pair
        // becomes a SetOpenAttributeTask, and an empty map schedules none. All these tasks are
        // scheduled before the validation task.
        for (MapIterator iter = config.entryIterable(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String val = (String) iter.value();
            stream.octo.sync.scheduleMT(new SetOpenAttributeTask(stream, key, val));
        }

        // Always set app validation
        String appNameToSet = appName;
        Log2.log("Setting app validation when creating stream player in OSA " + appName, 20, "DEBUG");
        PrironoSystem.log("Setting app validation on internal stream player in OSA " + appNameToSet, 20, "DEBUG");
        // App validation is scheduled on every open, using appName exactly as it was passed to the
        // constructor.
        stream.octo.sync.scheduleMT(new AppValidationTask(stream, appNameToSet));
        // The caller reaches the stream through this handle's public stream field.
        return new StreamHandle(stream);
    }
}
